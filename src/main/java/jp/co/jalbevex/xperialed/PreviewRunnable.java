package jp.co.jalbevex.xperialed;

/**
 * A runnable which is posted to the main thread by the widget service and
 * turns the flash on through the service's preview surface.
 */
class PreviewRunnable implements Runnable {
    final LedLightWidgetService service;
    PreviewRunnable(final LedLightWidgetService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        // Posted only when previewSurface is set, which happens above API 11.
        CameraTorch.turnOnPreview(service.previewSurface.getHolder());
    }
}
