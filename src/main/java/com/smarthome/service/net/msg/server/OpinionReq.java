/*
 * Feedback request with three ranked fields: the type, then the contact, then the content.
 * opinionType starts at 1, so a request whose type was never set still carries 1.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//意见反馈请求
public class OpinionReq extends ServerRequestMessage
{
    @DefinitionOrder(order=1)
    private byte opinionType = 1;   //意见类型
    /**
     * The contact string is sized 12, the same size as the phone fields in the other requests.
     */
    @DefinitionOrder(order=2)
    @VarStringAnnotation(length=12)
    private String opinionPhone;        //联系方式
    /**
     * At 512, this is the largest fixed string size among these messages.
     */
    @DefinitionOrder(order=3)
    @VarStringAnnotation(length=512)
    private String opinionContent;      //意见内容
    
    public byte getOpinionType()
    {
        return opinionType;
    }
    
    public void setOpinionType(byte opinionType)
    {
        this.opinionType = opinionType;
    }

    public String getOpinionPhone()
    {
        return opinionPhone;
    }

    public void setOpinionPhone(String opinionPhone)
    {
        this.opinionPhone = opinionPhone;
    }

    public String getOpinionContent()
    {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent)
    {
        this.opinionContent = opinionContent;
    }
}
