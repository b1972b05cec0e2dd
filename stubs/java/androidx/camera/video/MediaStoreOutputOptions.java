// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public final class MediaStoreOutputOptions extends OutputOptions {
    final ContentResolver resolver;
    final Uri collection;
    final ContentValues values;

    MediaStoreOutputOptions(ContentResolver resolver, Uri collection, ContentValues values) {
        this.resolver = resolver;
        this.collection = collection;
        this.values = values;
    }

    public static final class Builder {
        private final ContentResolver resolver;
        private final Uri collection;
        private ContentValues values = new ContentValues();

        /**
         * A null resolver or collection is kept here, unlike CameraX, whose builder throws on
         * either.
         */
        public Builder(ContentResolver resolver, Uri collection) {
            this.resolver = resolver;
            this.collection = collection;
        }

        public Builder setContentValues(ContentValues values) {
            this.values = values;
            return this;
        }

        public MediaStoreOutputOptions build() {
            return new MediaStoreOutputOptions(resolver, collection, values);
        }
    }
}
