package com.evrinex.Catch.photoshoot;

import android.graphics.Bitmap;

import com.evrinex.components.storage.CaptureValidator;
import com.evrinex.utility.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * This class saves captured photos on a background thread
 */
class PhotoSaveQueue extends Thread {
    
    /**
     * ctor
     */
    public PhotoSaveQueue(){
        // The thread starts here, so run may begin before setListener; a photo saved before a
        // listener is set is not reported.
        start();
    }
    
    private void saveImage(byte[] data, int rotation, int orientationMode, String projectId, String imageName, String capturePath, int azimuth){
        File file = CaptureValidator.getOutputFile(capturePath);
        boolean saved = false;
        
        if(file != null){
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                out.close();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                if(out != null){
                    try {
                        out.close();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //Decode a scaled bitmap of the image
        Bitmap icon = BitmapUtils.decodeScaledBytes(data, rotation, 2048, 1536);
        
        // Only reported after a successful write. The callback runs on this save thread, not the
        // UI thread.
        if (listener != null && saved) {
            listener.onPhotoSaved(file, icon, orientationMode, projectId, rotation, imageName, capturePath);
        }
    }
    
    /**
     * waits for the queue to drain
     */
    public void waitForEmpty(){
        // run wakes this after each removal and whenever it finds the queue empty. Interrupts are
        // ignored and the wait continues.
        synchronized (this) {
            while(!queue.isEmpty()){
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    /**
     * Check to see if the queue is empty
     * @return - returns true if the queue is empty
     */
    public boolean isQueueEmpty(){
        return queue.isEmpty();
    }
    
    /**
     * Sets the listener for save events
     * @param l - the listener
     */
    public void setListener(SaveListener l){
        listener = l;
    }
    
    /**
     * Enqueues a request to be saved to disk
     * @param data - the JPEG data buffer
     * @param rotation - the rotation position of the data
     * @param orientationMode - the aspect mode this image was captured in
     * @param projectId - the id of the project the photo belongs to
     * @param imageName - the file name of the image
     * @param capturePath - the path the photo is saved to
     * @param azimuth - the compass azimuth of this image capture
     */
    public void enqueue(byte[] data, int rotation, int orientationMode, String projectId, String imageName, String capturePath, int azimuth){
        SaveRequest request = new SaveRequest();
        request.data = data;
        request.rotation = rotation;
        request.orientationMode = orientationMode;
        request.capturePath = capturePath;
        request.projectId = projectId;
        request.azimuth = azimuth;
        request.imageName = imageName;
        synchronized (this) {
            // Blocks the caller while three requests are pending, which limits how many JPEG
            // buffers are held at once.
            while (queue.size() >= 3) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            queue.add(request);
            // Wakes the save thread waiting in run.
            notifyAll();
        }
    }
    
    /**
     * shuts down the save thread cleanly
     */
    public void shutdown(){
        // Drains pending saves first, then stops the thread and waits for it to end.
        waitForEmpty();
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
        }
    }
    
    /**
     * asks the thread to stop running
     * this does not do a clean shutdown
     */
    public void requestStop(){
        // Returns at once without joining. run still saves the remaining requests, because it only
        // checks stopped when the queue is empty.
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
    }
    
    @Override
    public void run(){
        for(;;) {
            SaveRequest request = null;
            synchronized (this) {
                if (queue.isEmpty()) {
                    // Wakes waitForEmpty callers before sleeping or exiting.
                    notifyAll();
                    if (stopped) {
                        break;
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                else{
                    // The request stays in the queue during the save, so waitForEmpty and
                    // isQueueEmpty count it as pending until it has been written.
                    request = queue.get(0);
                }
            }
            // Disk I/O happens outside the lock so enqueue is not held up by the write.
            saveImage(request.data, request.rotation, request.orientationMode, request.projectId, request.imageName, request.capturePath, request.azimuth);
            synchronized (this) {
                queue.remove(0);
                notifyAll();
            }
        }
    }
    
    private ArrayList<SaveRequest> queue = new ArrayList<SaveRequest>();
    private boolean stopped;
    private SaveListener listener;
    
}
