package com.altero.pugpig.imagestore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altero.pugpig.util.PPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps page images as PNG files named "page-variant.png" in one directory.
 */
public class DocumentImageStore {
    private final File directory;

    public DocumentImageStore(String directory) {
        this.directory = new File(directory);
    }

    private File fileForPageNumber(int page, String variant) {
        return new File(directory, page + "-" + variant + ".png");
    }

    public boolean hasImageForPageNumber(int page, String variant) {
        return fileForPageNumber(page, variant).exists();
    }

    public void saveImage(Bitmap image, int page, String variant) {
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileForPageNumber(page, variant))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            PPLog.Log("DocumentImageStore: cannot save page %d %s: %s", page, variant, e);
        }
    }

    /** The stored image, or null when there is none; labelPos is not used by this store. */
    public Bitmap imageForPageNumber(int page, String variant, int labelPos) {
        return BitmapFactory.decodeFile(fileForPageNumber(page, variant).getPath());
    }
}
