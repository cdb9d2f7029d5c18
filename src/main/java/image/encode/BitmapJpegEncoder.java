/*
 * Encodes a decoded bitmap resource into JPEG bytes and wraps them in a BytesResource.
 */
package image.encode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import imagebytes.BytesResource;

import imageload.LoadOptions;

import imageresource.ImageResource;

public final class BitmapJpegEncoder implements ResourceEncoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    /**
     * Bitmap.compress takes a quality from 0 to 100; 100 asks for the least lossy JPEG.
     */
    public final int quality = 100;

    @Override
    public ImageResource<byte[]> encode(ImageResource<Bitmap> resource, LoadOptions options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = resource.get();
        bitmap.compress(format, quality, stream);

        // Called only after compress has written every byte to the stream, because the bitmap is
        // read until then.
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }

}
