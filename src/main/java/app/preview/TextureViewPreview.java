/*
 * Shows a preview in a TextureView placed inside the container frame. initialize builds the view
 * at the configured resolution, puts it in the container, cancels any earlier config and calls
 * updateSurface. updateSurface goes on only once a size, a SurfaceTexture and a config are all
 * set. detachSurface and applyPendingSurface work as a pair: the flag set by the first lets the
 * second attach a held texture. Callbacks run on the main executor of the view's context.
 */
package app.preview;

import app.camera.SurfaceHolder;
import app.common.ContextColors;
import app.common.Futures;
import app.concurrent.FutureResult;
import app.future.CancellationHook;
import app.future.FutureHandle;
import app.runner.PreviewCallback;
import app.runner.PreviewConfig;
import app.runner.ScopeCallback;
import app.runner.ViewCallback;
import app.tasks.SurfaceTask;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewPreview extends BasePreview {
    public TextureView textureView;
    public PreviewConfig useConfig;
    public SurfaceTexture surfaceTexture;
    public FutureHandle surfaceFuture;
    public SurfaceTexture pendingSurfaceTexture;
    public boolean surfaceDetached;
    public AtomicReference surfaceRef;
    public SurfaceHolder surfaceHolder;

    @Override
    public final View getView() {
        return this.textureView;
    }

    @Override
    public final Bitmap getBitmap() {
        TextureView textureView = this.textureView;
        // Before initialize the view is null, and until its texture is ready isAvailable is false;
        // in both cases the result is null rather than an exception.
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        return this.textureView.getBitmap();
    }

    @Override
    public final void applyPendingSurface() {
        if (this.surfaceDetached && this.pendingSurfaceTexture != null) {
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
            SurfaceTexture pendingTexture = this.pendingSurfaceTexture;
            // The texture is attached only when the view doesn't already hold it. Clearing the
            // pending texture and the flag means later calls do nothing until detachSurface runs
            // again and a new texture is pending.
            if (surfaceTexture != pendingTexture) {
                this.textureView.setSurfaceTexture(pendingTexture);
                this.pendingSurfaceTexture = null;
                this.surfaceDetached = false;
            }
        }
    }

    @Override
    public final void detachSurface() {
        this.surfaceDetached = true;
    }

    @Override
    public final void initialize(PreviewConfig previewConfig, SurfaceHolder surfaceHolder) {
        Size size = previewConfig.resolution;
        this.previewSize = size;
        this.surfaceHolder = surfaceHolder;
        FrameLayout frameLayout = this.container;
        // Throws NullPointerException here when the config has no resolution, before any view is
        // built.
        size.getClass();
        TextureView textureView = new TextureView(frameLayout.getContext());
        this.textureView = textureView;
        textureView.setLayoutParams(new FrameLayout.LayoutParams(this.previewSize.getWidth(), this.previewSize.getHeight()));
        this.textureView.setSurfaceTextureListener(new SurfaceListener(this));
        // Clearing the container leaves the new TextureView as its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(this.textureView);
        PreviewConfig previousConfig = this.useConfig;
        // The earlier config is cancelled before the new one is stored, so useConfig holds only
        // the newest.
        if (previousConfig != null) {
            previousConfig.cancel();
        }
        this.useConfig = previewConfig;
        Executor executor = ContextColors.mainExecutor(this.textureView.getContext());
        ViewCallback viewCallback = new ViewCallback(this, 16, previewConfig);
        CancellationHook cancellationHook = previewConfig.cancellation.hook;
        // When the config has no cancellation hook, no callback is registered.
        if (cancellationHook != null) {
            cancellationHook.addListener(viewCallback, executor);
        }
        // Runs now; it returns early if the texture isn't ready yet, so it can be called again
        // later.
        updateSurface();
    }

    @Override
    public final FutureResult getSurfaceFuture() {
        // Each call builds a new future; nothing is cached.
        return Futures.create(new PreviewCallback(9, this));
    }

    public final void updateSurface() {
        Size size = this.previewSize;
        // All three are needed, so calls made before the view, the texture or a config exist do
        // nothing.
        if (size == null || this.surfaceTexture == null || this.useConfig == null) {
            return;
        }
        // The buffer takes the preview size before it is wrapped in a Surface; for example, a
        // 1280x720 preview gives a 1280x720 buffer.
        this.surfaceTexture.setDefaultBufferSize(size.getWidth(), this.previewSize.getHeight());
        Surface surface = new Surface(this.surfaceTexture);
        // Keeping the config in a local means the listener uses the config current now, even if
        // initialize later replaces useConfig.
        PreviewConfig previewConfig = this.useConfig;
        FutureHandle future = Futures.create(new ScopeCallback(this, 5, surface));
        this.surfaceFuture = future;
        // The task runs on the main executor once the surface future completes.
        future.delegate.addListener(new SurfaceTask(this, surface, future, previewConfig, 2), ContextColors.mainExecutor(this.textureView.getContext()));
        // The flag is set before onSurfaceProvided runs, so that hook already sees it as true.
        this.surfaceProvided = true;
        onSurfaceProvided();
    }

    public TextureViewPreview(FrameLayout frameLayout, PreviewHost previewHost) {
        super(frameLayout, previewHost);
    }
}
