/*
 * Gathers static wrappers around platform APIs so callers reach them through one class:
 * ImageWriter and camera2 reprocessing, stream sizes, typed system services, colors, text layout
 * settings, compound drawable tint, drawable layout direction, popup settings, layer copying and
 * glyph checks. Every method except copyLayerProperties and toIcon forwards to a single platform
 * call. toIcon turns an IconCompat into a platform Icon by switching on its stored type, then
 * applies any tint it carries.
 */
package compat;

import D.d_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageWriter;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;

import n.x_2;

public abstract class ApiCompat {
    /**
     * Takes maxImages first but passes it second to ImageWriter.newInstance, so call sites follow
     * the wrapper's order.
     */
    public static ImageWriter newImageWriter(int maxImages, Surface surface) {
        return ImageWriter.newInstance(surface, maxImages);
    }

    public static void closeImageWriter(ImageWriter writer) {
        writer.close();
    }

    /**
     * dequeueInputImage and queueInputImage pair up: an image taken from the writer is filled and
     * then handed back through queueInputImage.
     */
    public static Image dequeueInputImage(ImageWriter writer) {
        return writer.dequeueInputImage();
    }

    public static void queueInputImage(ImageWriter writer, Image img) {
        writer.queueInputImage(img);
    }

    /**
     * The result must come from an earlier capture; camera failures reach the caller as
     * CameraAccessException.
     */
    public static CaptureRequest.Builder createReprocessCaptureRequest(
            CameraDevice device,
            TotalCaptureResult result
    ) throws CameraAccessException {
        return device.createReprocessCaptureRequest(result);
    }

    public static Size[] getHighResolutionOutputSizes(StreamConfigurationMap streamMap, int format) {
        return streamMap.getHighResolutionOutputSizes(format);
    }
    /**
     * Looks the service up by class rather than by name; getSystemServiceName gives the matching
     * name.
     */
    public static Object getSystemService(
            Context context,
            Class<?> serviceClass
    ) {
        return context.getSystemService(serviceClass);
    }

    public static String getSystemServiceName(
            Context context,
            Class<?> serviceClass
    ) {
        return context.getSystemServiceName(serviceClass);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getButtonDrawable(CompoundButton compoundButton) {
        return compoundButton.getButtonDrawable();
    }

    /**
     * The hyphenation and break strategy accessors pass the platform's integer constants through
     * unchanged.
     */
    public static void setHyphenationFrequency(AppCompatTextView textView, int hyphenationFrequency) {
        textView.setHyphenationFrequency(hyphenationFrequency);
    }

    public static int getHyphenationFrequency(AppCompatTextView textView) {
        return textView.getHyphenationFrequency();
    }

    public static void setBreakStrategy(AppCompatTextView textView, int breakStrategy) {
        textView.setBreakStrategy(breakStrategy);
    }

    public static int getBreakStrategy(AppCompatTextView textView) {
        return textView.getBreakStrategy();
    }

    public static void setCompoundDrawableTintList(TextView textView, ColorStateList tint) {
        textView.setCompoundDrawableTintList(tint);
    }

    public static void setCompoundDrawableTintMode(TextView textView, PorterDuff.Mode tintMode) {
        textView.setCompoundDrawableTintMode(tintMode);
    }

    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }

    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        return drawable.setLayoutDirection(layoutDirection);
    }

    public static void setWindowLayoutType(PopupWindow window, int layoutType) {
        window.setWindowLayoutType(layoutType);
    }

    public static void setOverlapAnchor(x_2 popup, boolean overlapAnchor) {
        popup.setOverlapAnchor(overlapAnchor);
    }

    /**
     * Copies gravity, width, height and all seven insets of one layer from src to dst; the index
     * must be valid in both drawables.
     */
    public static void copyLayerProperties(LayerDrawable src, LayerDrawable dst, int index) {
        dst.setLayerGravity(index, src.getLayerGravity(index));
        dst.setLayerWidth(index, src.getLayerWidth(index));
        dst.setLayerHeight(index, src.getLayerHeight(index));
        dst.setLayerInsetLeft(index, src.getLayerInsetLeft(index));
        dst.setLayerInsetRight(index, src.getLayerInsetRight(index));
        dst.setLayerInsetTop(index, src.getLayerInsetTop(index));
        dst.setLayerInsetBottom(index, src.getLayerInsetBottom(index));
        dst.setLayerInsetStart(index, src.getLayerInsetStart(index));
        dst.setLayerInsetEnd(index, src.getLayerInsetEnd(index));
    }

    public static Icon toIcon(IconCompat compat) {
        // compat.a picks the conversion and compat.b holds the payload, cast to the type each case
        // expects, so a mismatched payload throws ClassCastException.
        int type = compat.a;
        Icon icon;
        switch (type) {
            case -1:
                // The stored Icon is returned as is, before the tint step, so no tint fields are
                // applied to it.
                return (Icon) compat.b;
            case 1:
                icon = Icon.createWithBitmap((Bitmap) compat.b);
                break;
            case 2:
                {
                    int sdk;
                    String resPackage;
                    if (type == -1 && (sdk = Build.VERSION.SDK_INT) >= 23) {
                        Object obj = compat.b;
                        if (sdk >= 28) {
                            resPackage = i0.a_2.f(obj);
                        } else {
                            try {
                                resPackage = (String) obj.getClass().getMethod("getResPackage", null).invoke(obj, null);
                            } catch (IllegalAccessException e) {
                                Log.e("IconCompat", "Unable to get icon package", e);
                                resPackage = null;
                            } catch (InvocationTargetException e) {
                                Log.e("IconCompat", "Unable to get icon package", e);
                                resPackage = null;
                            } catch (NoSuchMethodException e) {
                                Log.e("IconCompat", "Unable to get icon package", e);
                                resPackage = null;
                            }
                        }
                    } else {
                        if (type != 2) {
                            throw new IllegalStateException("called getResPackage() on " + compat);
                        }
                        // The package is compat.j when non-empty, otherwise compat.b up to its
                        // first colon: pkg:drawable/ic gives pkg, and text with no colon is used
                        // whole.
                        String packageName = compat.j;
                        resPackage = packageName != null && !TextUtils.isEmpty(packageName)
                                ? compat.j
                                : ((String) compat.b).split(":", -1)[0];
                    }
                    // compat.e is passed as the resource id within that package.
                    icon = Icon.createWithResource(resPackage, compat.e);
                    break;
                }
            case 3:
                // compat.e and compat.f go to createWithData as the offset and length into the
                // byte array.
                icon = Icon.createWithData((byte[]) compat.b, compat.e, compat.f);
                break;
            case 4:
                icon = Icon.createWithContentUri((String) compat.b);
                break;
            case 5:
                {
                    // From API 26 the result of l0.a_2.a is used directly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        icon = l0.a_2.a((Bitmap) compat.b);
                        break;
                    }
                    // Older platforms: crop the bitmap to a centered circle by hand
                    Bitmap source = (Bitmap) compat.b;
                    // The square side is two thirds of the shorter edge, truncated: a 300x240
                    // bitmap gives 160.
                    int size = (int) (Math.min(source.getWidth(), source.getHeight()) * 0.6666667F);
                    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(3);
                    float radius = size * 0.5F;
                    paint.setColor(-16777216);
                    Shader.TileMode mode;
                    Shader shader = new BitmapShader(source, mode = Shader.TileMode.CLAMP, mode);
                    Matrix matrix = new Matrix();
                    // The shift centers the square on the source: for 300x240 with side 160 it
                    // moves by -70 and -40, so the crop comes from the middle.
                    matrix.setTranslate(-(source.getWidth() - size) / 2.0F, -(source.getHeight() - size) / 2.0F);
                    shader.setLocalMatrix(matrix);
                    paint.setShader(shader);
                    // The drawn radius is 0.9166667 of half the side: side 160 gives radius 80 and
                    // a circle of about 73.3 px, leaving the corners transparent.
                    canvas.drawCircle(radius, radius, 0.9166667F * radius, paint);
                    // Detaches the canvas from the bitmap once drawing is done.
                    canvas.setBitmap(null);
                    icon = Icon.createWithBitmap(bitmap);
                    break;
                }
            case 6:
                // Below API 30 this type needs a Context, which this method has none of, so it
                // throws; from 30 on the result of d_2.b for compat.c() becomes the icon.
                if (Build.VERSION.SDK_INT < 30) {
                    throw new IllegalArgumentException("Context is required to resolve the file uri of the icon: "
                            + compat.c());
                }
                icon = d_2.b(compat.c());
                break;
            default:
                // Any other type value is rejected.
                throw new IllegalArgumentException("Unknown type");
        }
        // A non-null compat.g becomes the tint list, and compat.h is set as tint mode only when it
        // differs from IconCompat.k.
        ColorStateList tintList = compat.g;
        if (tintList != null) {
            icon.setTintList(tintList);
        }
        PorterDuff.Mode tintMode = compat.h;
        if (tintMode != IconCompat.k) {
            icon.setTintMode(tintMode);
        }
        return icon;
    }

    /**
     * Returns the platform's check on whether the paint's typeface has a glyph for the string.
     */
    public static boolean hasGlyph(TextPaint textPaint, String glyphString) {
        return textPaint.hasGlyph(glyphString);
    }
}
