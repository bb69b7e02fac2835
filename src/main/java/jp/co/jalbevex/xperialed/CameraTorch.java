package jp.co.jalbevex.xperialed;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds one static camera shared by the activity and the widget service. Turning on opens it if
 * needed; turning off releases it.
 */
public class CameraTorch {
	/** Camera handle */
	private static Camera camera = null;

    /**
	 * Turn on camera's backward flash.
	 */
    static void turnOn() {
    	setTorch(true, null);
    }
	/**
	 * Prefers continuous torch mode and falls back to the first supported mode. An empty list
	 * throws.
	 */
	private static void applyTorchMode(Camera.Parameters p) {
		final List<String>supporteds = p.getSupportedFlashModes();
		if (supporteds.isEmpty()) {
		    throw new RuntimeException("supported flash mode is empty");
		}
		if (supporteds.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
		    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else {
		    p.setFlashMode(supporteds.get(0));
		}
	}
	
    /**
	 * Turn on camera's backward flash using a preview surface.
	 * @param holder preview surface holder
	 */
    static void turnOnPreview(final SurfaceHolder holder) {
    	setTorch(true, holder);
    }

    /**
	 * Turn on/off camera's backward flash. If camera is null, open camera which is backward.
	 * Otherwise get Camera.Parameters and set its flash mode to ON. Then call Camera.setParameters()
	 * to update flash mode. 
	 * @param on whether to turn on (true) or turn off (false)
	 * @param holder Surface holder if available. Used for the preview on newer API levels.
	 */
    static void setTorch(boolean on, final SurfaceHolder holder) {
		if (on) {
			if (camera == null) {
				try {
					// Opens the first back-facing camera. If opening fails, camera stays null and
					// the call does nothing.
					camera = Camera.open();
				} catch (final Exception e) {
					camera = null;
				}
	        }
	        if (camera != null) {
	    		Camera.Parameters p = null;
		        // Above API 11 the flash is lit through a running preview, which needs a holder.
		        // With a null holder the camera is opened but the flash stays off.
		        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		        	if (holder != null) {
			        	try {
				        	camera.setPreviewDisplay(holder);
				            p = camera.getParameters();

				        	applyTorchMode(p);
				            camera.setParameters(p);

				            camera.startPreview();
				        } catch (IOException e) {
				            e.printStackTrace();
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
		        	}
		        } else {
		            p = camera.getParameters();
		            applyTorchMode(p);
		            camera.setParameters(p);
		        }
	        }
        } else {
	        // Turning off always releases the camera, so the next turn-on must reopen it.
	        if (camera != null) {
	        	try {
	                final Camera.Parameters p = camera.getParameters();
	                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                camera.setParameters(p);
	                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			        	try {
				            camera.stopPreview();
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
	                }
	        	} finally {
	        		// Runs even if getParameters or setParameters throws, so the handle is still
	        		// released and cleared.
	        		camera.release();
	                camera = null;
	        	}
	        }
        }
    }

    /**
	 * Turn off camera's backward flash.
	 */
    static void turnOff() {
    	setTorch(false, null);
    }

    /**
	 * Turn off camera's backward flash. Honeycomb special.
	 * @param holder Not used.
	 */
    static void turnOffPreview(final SurfaceHolder holder) {
    	setTorch(false, holder);
    }

}
