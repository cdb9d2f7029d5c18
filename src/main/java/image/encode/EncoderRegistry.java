/*
 * Keeps encoders keyed by input and output class and answers which output classes a given data
 * class can reach. findTranscodeClasses reads the list while holding the registry's lock.
 */
package image.encode;

import java.util.ArrayList;
import java.util.Iterator;

public final class EncoderRegistry {
    public final ArrayList<RegistryEntry<?, ?>> entries = new ArrayList<>();

    /**
     * If dataClass already is a resourceClass, the result is just [resourceClass]. Otherwise
     * resourceClass is added once for each entry whose input accepts dataClass and whose output is
     * a resourceClass, so an empty list means no match. For example, Bitmap data, a byte[]
     * resource and one Bitmap-to-byte[] entry give [byte[]].
     */
    public final synchronized ArrayList findTranscodeClasses(Class dataClass, Class resourceClass) {
        ArrayList dataClasses = new ArrayList();
        if (resourceClass.isAssignableFrom(dataClass)) {
            dataClasses.add(resourceClass);
        } else {
            Iterator entryIt = entries.iterator();
            while (entryIt.hasNext()) {
                RegistryEntry entry = (RegistryEntry) entryIt.next();
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(
                        (Class<?>) entry.resourceClass)) {
                    dataClasses.add(resourceClass);
                }
            }
        }
        return dataClasses;
    }

    /**
     * Binds one encoder to the input class it consumes and the output class it produces.
     */
    public static final class RegistryEntry<Z, R> {
        public final ResourceEncoder<Z, R> encoder;
        public final Class<Z> dataClass;
        public final Class<R> resourceClass;

        public RegistryEntry(Class<Z> dataClass, Class<R> resourceClass, ResourceEncoder<Z, R> encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }
    }

}
