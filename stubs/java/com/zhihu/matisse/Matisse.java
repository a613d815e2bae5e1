// Stand-in for the unserved library Matisse (com.zhihu.matisse.Matisse): starts the system's image
// picker (ACTION_GET_CONTENT) for a result on the calling activity or fragment, and reads the picked
// Uris back from the result Intent. The options that only shaped the library's own picker screen
// (countable, orientation, thumbnail scale, image engine) are accepted and have no effect.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(PicassoEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mimeTypes) {
            types[i++] = mimeType.toString();
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
