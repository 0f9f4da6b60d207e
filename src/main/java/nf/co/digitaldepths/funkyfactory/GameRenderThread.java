package nf.co.digitaldepths.funkyfactory;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 				Class - GameRenderThread
**************************************************************************************************
*
*    Utility class that manages calling loadBitmaps, reset, and onDraw in the objects.
*
**************************************************************************************************
*/

public class GameRenderThread extends Thread 
{
    /** the media position recorded at the start of the previous render cycle */
    public static int previousMediaPosition = 0;
    
    /** boolean to indicating when the animation thread is running */
    private volatile boolean running = false;
    
    /** the GameSceneSurface instance that this thread manages */
    private GameSceneSurface scene;

    /** the surface holder for the canvas to manage */
    private SurfaceHolder holder;

    /** boolean used in determining if the sprites need to be instantiated and the graphics loaded */
    boolean firstFrame = true;

    /**
     * Not read or written in this class.
     */
    int tick = 0;

    /** the requested target fps for the render thread. Note that this is only used for speed 
     * governing, the actual output depends on the hardware  */ 
    final int targetFps = 30;
    
    /** the number of milliseconds that the render thread sleeps between cycles */
    int sleepMillis = 17;

    /**
     * Instantiates a new game render thread.
     *
     * @param holder the holder containing the canvas to draw on
     * @param scene the scene being rendered
     */
    public GameRenderThread(SurfaceHolder holder, GameSceneSurface scene)
    {
        this.holder = holder;
        this.scene = scene;
    }
    
    /**
     * Increases or decreases sleep time to improve efficiency or provide framerate cap.
     */
    public void adjustSleep()
    {
        try 
        {
            int positionDelta = GameplayActivity.mediaPosition - previousMediaPosition;
            // Zero or a high rate lengthens the sleep, up to 33 ms; a low rate shortens it, down
            // to 0. For example, a delta of 20 gives 1000/20 = 50 > 31, so the sleep grows by one.
            if((positionDelta == 0 || (1000/(positionDelta)) > targetFps + 1) && sleepMillis < 33)
            {
                sleepMillis++;
            }
            else if(1000/(positionDelta) < targetFps - 1 && sleepMillis > 0)
            {
                sleepMillis--;
            }
        }
        catch(Exception ex) {}
    }
    
    /**
     * Indicates whether the game is running.
     *
     * @param run the running status
     */
    public void setRunning(boolean run) 
    {
        running = run;
    }


    @Override
    public void run() 
    {
        while(running) 
        {
            if(!(GameplayActivity.paused)) 
            {
                Canvas canvas = null;
                try 
                {
                    canvas = holder.lockCanvas(null);
                    try 
                    {
                        // The position is recorded before it is updated, so adjustSleep measures
                        // the change across this one cycle.
                        previousMediaPosition = GameplayActivity.mediaPosition;
                        // updates the media position
                        GameplayActivity.updateMediaPosition();
                        //adjusts the sleep time toward the target framerate
                        adjustSleep();
                    }
                    catch(Exception ex) 
                    {
                        System.out.println(ex);
                    }
                    if(canvas != null)
                    {
                        // firstFrame is cleared right away so this setup runs only once, even when
                        // the surface later changes size.
                        synchronized (canvas) 
                        {
                            if(firstFrame) 
                            { /* the bitmaps and sprites are created only once, on the first frame,
                                * using the canvas size to scale them
                                */
                                firstFrame = false;
                                GameplayActivity.canvasWidth = canvas.getWidth();
                                GameplayActivity.canvasHeight = canvas.getHeight();
                                /* scales by the shorter side of the canvas */
                                if(canvas.getHeight() < canvas.getWidth()) { // landscape
                                    // Scales by the shorter side. For example, a height of 1406
                                    // gives bitmapScale 2.0 and drawScale 14.06. 703 is the
                                    // short-side size that the bitmaps are drawn at unscaled.
                                    scene.bitmapScale = canvas.getHeight() / 703.0;
                                    scene.drawScale = canvas.getHeight() / 100.0;
                                } else { // portrait
                                    scene.bitmapScale = canvas.getWidth() / 703.0;
                                    scene.drawScale = canvas.getWidth() / 100.0;
                                }
                                /* now that the scale is known we can plug in the value of the correct base
                                 * Y position
                                 */
                                scene.positionY = canvas.getHeight();
                                // compute the horizontal center for drawing
                                GameSceneSurface.centerX = canvas.getWidth() / 2;
                                // Order matters: bitmaps must be loaded before the sprites that
                                // use them are created, and reset then places those sprites.
                                scene.loadBitmaps();
                                scene.createSprites();
                                scene.reset();
                            }
                            /*
                             * update the sprites and draw them to the canvas
                             */
                            scene.update();
                            scene.onDraw(canvas);
                        }
                    }
                } 
                finally 
                { // in case of an exception the surface is not left in an inconsistent state
                    // The canvas is always posted back when it was locked, even if drawing threw
                    // an exception, so the surface stays usable.
                    if(canvas != null) 
                    {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            try 
            { //gives a little time back to the system
                // Also runs while paused, so a paused loop sleeps instead of spinning.
                Thread.sleep(sleepMillis);
            } 
            catch(InterruptedException ex) 
            {
                ex.printStackTrace();
            }
        }
    }
}
