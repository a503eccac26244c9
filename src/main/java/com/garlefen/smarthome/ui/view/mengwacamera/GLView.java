/*
 * Shows camera video through OpenGL ES 1.x. The view asks for an RGBA8888 surface with a 16-bit
 * depth buffer and installs a Renderer2D, whose callbacks run on the GLSurfaceView render thread.
 * onSurfaceCreated makes one texture and marks it for reset, and onSurfaceChanged records the
 * surface size. On each onDrawFrame, once a nonzero avHandle has been set from outside, AVPlaySDK
 * updates the image for that handle and size, and then a full-screen textured quad is drawn; until
 * then frames are only cleared.
 */
package com.garlefen.smarthome.ui.view.mengwacamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.vs98.PlaySDK.AVPlaySDK;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {

    private static String TAG = "GLView";
    private static final boolean DEBUG = false;

    public Renderer2D renderer;

    public GLView(Context context) {
        super(context);
        initView(context);
    }

    public GLView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        initView(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        // RGBA8888 with a 16-bit depth buffer, no stencil
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new Renderer2D(context);
        // setEGLConfigChooser must be called before setRenderer, because GLSurfaceView refuses
        // config changes once a renderer is set and its render thread has started.
        setRenderer(renderer);
    }

    public static class Renderer2D implements Renderer {

        private Context mContext;

        private Bitmap bitmap;
        private boolean bmpChange;
        private int bmpWidth;
        private int bmpHeight;
        /**
         * Starts true so the first frame after creation gives the texture an image;
         * onSurfaceCreated sets it again for every new GL context.
         */
        private boolean clearBmp = true;

        public int tag;

        /**
         * Texture coordinates pair with the vertices in order: bottom-left (-1,-1) samples (0,1)
         * and top-left (-1,1) samples (0,0), so image row 0 shows at the top of the screen.
         */
        private final float[] texture = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f };

        /**
         * Four x,y,z corners that cover all of clip space, in the order bottom-left, top-left,
         * bottom-right, top-right, so they form a two-triangle strip.
         */
        private final float[] vertices = { -1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f };

        private FloatBuffer vertexBuffer;
        private FloatBuffer textureBuffer;

        private int[] textures = new int[1];

        /**
         * Player handle set by the caller; while it is 0, onDrawFrame only clears the surface.
         */
        public long avHandle = 0;

        private AVPlaySDK avPlaySDK;

        private int view_width;
        private int view_height;
        private byte[] bmpBuff;

        public Renderer2D(Context ctx) {
            this.mContext = ctx;

            avPlaySDK = AVPlaySDK.getInstance();

            // GL reads these arrays from native memory, so the buffers are direct and in native
            // byte order, with 4 bytes per float.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer = byteBuffer.asFloatBuffer();
            // After put the position is at the end, so the next line sets it back to 0 and GL
            // reads from the first float.
            vertexBuffer.put(vertices);
            ((Buffer) vertexBuffer).position(0);

            byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            textureBuffer = byteBuffer.asFloatBuffer();
            textureBuffer.put(texture);
            ((Buffer) textureBuffer).position(0);

        }

        /**
         * Stores the new frame and its size and cancels any pending texture reset; bmpChange is
         * lowered while the fields are replaced and raised afterwards, and bmpBuff is dropped so
         * only one image source is held.
         */
        public void updateImage(Bitmap newBmp) {
            bmpChange = false;
            bitmap = newBmp;
            bmpWidth = newBmp.getWidth();
            bmpHeight = newBmp.getHeight();
            bmpBuff = null;
            bmpChange = true;
            clearBmp = false;
        }

        /**
         * Works like updateImage but for a raw byte buffer with an explicit size, dropping any
         * held Bitmap.
         */
        public void setRGBBuff(byte[] newRGBbuff, int w, int h) {
            bmpChange = false;
            bmpBuff = newRGBbuff;
            bmpWidth = w;
            bmpHeight = h;
            bitmap = null;
            bmpChange = true;
            clearBmp = false;
        }

        /**
         * Only sets a flag, because GL calls are valid only on the render thread; the reset runs
         * at the start of the next frame.
         */
        public void clear() {
            clearBmp = true;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            gl.glGenTextures(1, textures, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

            // NEAREST minification avoids the default mipmap filter, which would leave this
            // single-level texture incomplete and drawn blank.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            gl.glEnable(GL10.GL_TEXTURE_2D);

            gl.glShadeModel(GL10.GL_SMOOTH);

            // Alpha is 0.5 only for the first clear; onDrawFrame sets the clear color to alpha 0
            // after each clear, so later clears use 0.
            gl.glClearColor(0, 0, 0, 0.5f);

            gl.glClearDepthf(1.0f); // 设置深度缓存

            gl.glEnable(GL10.GL_DEPTH_TEST); // 允许深度缓存

            gl.glDepthFunc(GL10.GL_LEQUAL); // 深度缓存功能
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); // 获取一个底层的最佳配置

            // A new context has an empty texture, so the next frame gives it a 1x1 image.
            clearBmp = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Stored so PlayerUpdateImage can receive the current surface size on every frame.
            view_width = width;
            view_height = height;
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            if (clearBmp) {

                // Lowered first so each reset request runs only once.
                clearBmp = false;

                // reset the texture to a single transparent pixel
                ByteBuffer buff = ByteBuffer.allocate(4);
                // Four zero bytes make one fully transparent RGBA pixel; the rewind returns the
                // position to 0 so glTexImage2D reads those bytes.
                buff.putInt(0);

                ((Buffer) buff).rewind();

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 1, 1, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buff);

                System.gc();

            }

            // Without a handle the frame is cleared and the quad is not drawn, so the view stays
            // blank.
            if (avHandle == 0) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                gl.glClearColor(0, 0, 0, 0);
                return;
            }

            // Runs on the render thread with the current GL context, before the clear and draw
            // below.
            avPlaySDK.PlayerUpdateImage(avHandle, view_width, view_height);

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            gl.glClearColor(0, 0, 0, 0);

            gl.glLoadIdentity();

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glFrontFace(GL10.GL_CW);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            // 12 floats / 3 = 4 vertices, which make two triangles that fill the viewport.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

            // The client states are turned off again so every frame starts from the same GL state.
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        }
    }

}
