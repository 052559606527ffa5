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
        start();
    }
    
    private void saveImage(byte[] data, int roation, int className, String photoFileName, String title, String userData, int position){
        File file = CaptureValidator.getOutputFile(userData);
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
        Bitmap icon = BitmapUtils.decodeScaledBytes(data, roation, 2048, 1536);
        
        if (listener != null && saved) {
            listener.onPhotoSaved(file, icon, className, photoFileName, roation, title, userData);
        }
    }
    
    /**
     * waits for the queue to drain
     */
    public void waitForEmpty(){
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
     * @param className - the unique ID of this image capture
     * @param photoFileName - the file name of the photo
     * @param title - the title tagged with the image
     * @param userData - the user specific data included with this photo, also used to resolve the output file
     * @param position - the list position assigned to this image capture
     */
    public void enqueue(byte[] data, int rotation, int className, String photoFileName, String title, String userData, int position){
        SaveRequest request = new SaveRequest();
        request.data = data;
        request.rotation = rotation;
        request.className = className;
        request.userData = userData;
        request.photoFileName = photoFileName;
        request.position = position;
        request.title = title;
        synchronized (this) {
            while (queue.size() >= 3) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            queue.add(request);
            notifyAll();
        }
    }
    
    /**
     * shuts down the save thread cleanly
     */
    public void shutdown(){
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
                    request = queue.get(0);
                }
            }
            saveImage(request.data, request.rotation, request.className, request.photoFileName, request.title, request.userData, request.position);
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
