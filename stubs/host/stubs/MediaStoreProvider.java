// Stand-in for the device's MediaStore provider: its rows are a TableProvider's, and each row's
// file is kept under the app's files folder, media/<id>, written and read through the row's URI.
package stubs;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends TableProvider {
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (find(uri, null, null).size() != 1)
            throw new FileNotFoundException(uri.toString());
        // The file lives in this app's files folder, named by the URI's last segment, whereas on a
        // device MediaStore keeps media in shared storage at the path its row records.
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }
}
