// Stand-in for the unserved library FilePicker (droidninja.filepicker.FilePickerBuilder): pickFile
// starts FilePickerActivity (the stand-in beside it) for request code 234; it lets the user choose
// documents of the added extensions in the system's document picker and returns them as file paths
// under "SELECTED_DOCS". The options that only shaped the library's own picker screen (selected
// files, doc/camera/image/video tabs) are accepted and have no effect.
package droidninja.filepicker;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {

    static final int REQUEST_CODE_DOC = 234;
    static final String EXTRA_MIME_TYPES = "MIME_TYPES";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_THEME = "THEME";

    private final ArrayList<String> mimeTypes = new ArrayList<>();
    private int maxCount;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Extensions are given with or without their dot, e.g. ".pdf". */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        for (String extension : extensions) {
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension.replace(".", ""));
            if (mimeType != null) {
                mimeTypes.add(mimeType);
            }
        }
        return this;
    }

    public void pickFile(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), FilePickerActivity.class);
        intent.putStringArrayListExtra(EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_THEME, theme);
        fragment.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
