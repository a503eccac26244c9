/*
 * Gives HTTP messages a toString that lists the class name and every field value found by
 * reflection. Fields are printed from the class nearest MPlanetMessage down to the concrete class.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.util.ReflectExtUtil;

import java.lang.reflect.Field;

/**
 * @业务名称: 主要用于打印http请求
 */
public class HttpMessage extends MPlanetMessage {

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        Class<?> msgClass = this.getClass();

        buf.append(msgClass.getName() + ": [");

        recursivePrintElements(msgClass, buf);

        buf.append("]");
        return buf.toString();
    }

    /**
     * Recurses to the superclass first and stops once the parent is MPlanetMessage, so inherited
     * fields print before subclass ones. A field that cannot be read is skipped after its stack
     * trace is printed.
     */
    private void recursivePrintElements(Class<?> msgClass, StringBuffer buf) {
        Class<?> fatherClass = msgClass.getSuperclass();
        if (!fatherClass.equals(MPlanetMessage.class)) {
            recursivePrintElements(fatherClass, buf);
        }
        for (Field field : ReflectExtUtil.getDeclaredSortedFileds(msgClass)) {
            field.setAccessible(true);
            try {
                buf.append(field.getName() + ":" + field.get(this) + ", ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
