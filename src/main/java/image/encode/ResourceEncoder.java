/*
 * Converts an image resource of type Z into one of type R.
 */
package image.encode;

import imageload.LoadOptions;

import imageresource.ImageResource;

public interface ResourceEncoder<Z, R> {
    ImageResource<R> encode(ImageResource<Z> resource, LoadOptions options);
}
