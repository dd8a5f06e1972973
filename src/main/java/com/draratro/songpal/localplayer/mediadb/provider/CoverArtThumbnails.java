/*
 * Produces and manages cover-art thumbnail files for audio and image sources in an app-private
 * directory. The source art is either an image file or a picture embedded in an audio file, looked
 * up first with SpMetaParser and then with MediaMetadataRetriever. generateThumbnail first
 * measures the art with a bounds-only decode and halves the size until it fits within 1280 pixels.
 * It then writes either the original embedded bytes or a re-encoded JPEG. SHA-1 helpers give
 * 40-character hex digests, and the cleanup pass deletes thumbnail files whose names match no hash
 * stored in the folder-jacket, media-file or party-guest tables.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import util.Logger2;
import app.util.FileUtil;

final class CoverArtThumbnails {

    private static final String TAG = "g";

    /**
     * Opens the file, decodes it, and closes the stream in the finally block once it has been
     * opened. If the options have inJustDecodeBounds set, BitmapFactory only fills outWidth and
     * outHeight and the returned bitmap is null. A missing file is logged and gives null.
     */
    private static Bitmap decodeBitmapFile(final File file, final BitmapFactory.Options options) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            if (options == null) {
                bitmap = BitmapFactory.decodeStream(fis);
            } else {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }
        } catch (FileNotFoundException e) {
            Logger2.error(TAG, e.getMessage(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.error(TAG, e.getMessage(), e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes a full-size bitmap with no downsampling. Audio paths use the embedded picture bytes,
     * and other paths must name an existing regular file. Returns null when no art is found, the
     * file is absent or decoding throws.
     */
    static Bitmap loadBitmap(final String aPath) {
        if (AudioFormats.isAudioFormat(aPath)) {
            byte[] buf = extractEmbeddedArt(aPath);
            if (buf == null) {
                Logger2.warn(TAG, "failed parse: " + aPath);
                return null;
            }
            try {
                return BitmapFactory.decodeByteArray(buf, 0, buf.length);
            } catch (Exception e) {
                Logger2.error(TAG, e.getMessage(), e);
                return null;
            }
        } else {
            File file = new File(aPath);
            if ((!file.exists()) || (!file.isFile())) {
                Logger2.info(TAG, "not exist file: " + aPath);
                return null;
            }
            return decodeBitmapFile(file, null);
        }
    }

    /**
     * Declared synchronized on the class, so concurrent calls run one after another rather than
     * walking the directory together.
     */
    static synchronized void deleteUnreferencedCoverArtThumbnails2(final Context context) {
        Logger2.debug(TAG, "deleteUnreferencedCoverArtThumbnails()");

        // Hashes from all three tables are merged into one list before any deletion, so a
        // thumbnail is kept if any table still references it. Lookups use List.contains, so each
        // file costs a scan of the merged list.
        List<String> hashes1 = queryColumnValues(context,
                MediaDbProviderUtil.MediaContract.FolderJacketUris.getFolderJacketsUri(false),
                "hash",
                "hash IS NOT NULL", null, null);

        List<String> hashes2 = queryColumnValues(context,
                MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false),
                "contain_cover_art_hash",
                "contain_cover_art_hash IS NOT NULL", null, null);
        hashes1.addAll(hashes2);
        hashes2 = queryColumnValues(context,
                MediaDbProviderUtil.MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri(),
                "contain_cover_art_hash",
                "contain_cover_art_hash IS NOT NULL", null, null);
        hashes1.addAll(hashes2);

        String thumbDir = getThumbnailDirectory(context);
        File dir = new File(thumbDir);
        String[] files = dir.list();
        // dir.list() returns null when the directory does not exist or cannot be read, and in that
        // case nothing is deleted.
        if (files == null) {
            return;
        }
        for (String name : files) {
            // Checking the interrupt flag for each file lets a cancelled worker thread stop
            // partway through; files already deleted stay deleted.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            File file = new File(dir, name);
            if (!file.exists()) {
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            if (!file.canWrite()) {
                continue;
            }
            // File names are compared exactly with the stored hash strings, so a file survives
            // only if its name equals one of them.
            if (hashes1.contains(name)) {
                continue;
            }
            if (!file.delete()) {
                Logger2.warn(TAG, "file can't delete:" + file.getPath());
            }
        }
    }

    /**
     * Runs a single-column query through the ContentResolver and collects the non-empty string
     * values. A null cursor gives an empty list, and the cursor is closed even if reading throws.
     * Duplicate values are kept.
     */
    private static List<String> queryColumnValues(final Context context, final Uri uri,
                                                  final String column, final String selection,
                                                  final String[] selectionArgs,
                                                  final String sortOrder) {
        List<String> values = new ArrayList<>();
        String[] projection = new String[]{column};
        Cursor cursor = context.getContentResolver().query(
                uri, projection, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return values;
        }

        try {
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                String value = cursor.getString(columnIndex);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                values.add(value);
            }
        } finally {
            cursor.close();
        }

        return values;
    }

    /**
     * Returns the embedded picture bytes, or null when neither reader finds one. SpMetaParser is
     * tried first and its art returned directly, with release still run by the finally block. If
     * the parser has no album art or throws, MediaMetadataRetriever is tried next.
     */
    static byte[] extractEmbeddedArt(String filePath) {
        byte[] buf = null;
        SpMetaParser parser = new SpMetaParser();
        try {
            parser.open(filePath);
            if (parser.hasMetaData(SpMetaParser.MetaKey.ALBUM_ART)) {
                return parser.getAlbumArt();
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.getMessage(), e);
        } finally {
            parser.release();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            buf = retriever.getEmbeddedPicture();
        } catch (Exception ex) {
            Logger2.debug(TAG, ex.getMessage(), ex);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Logger2.debug(TAG, e.getMessage(), e);
            }
        }
        return buf;
    }

    /**
     * Returns the SHA-1 digest as lowercase hex, or null for null input. BigInteger with signum 1
     * reads the digest as unsigned, and %040x pads it to 40 digits, so a digest starting with byte
     * 0x0a gives "0a…" instead of losing the leading zero.
     */
    static String sha1Hex(byte[] algoTarget) {
        if (algoTarget == null) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(TAG, "no such algorithm", e);
            return null;
        }
        byte[] digest = md.digest(algoTarget);
        return String.format("%040x", new BigInteger(1, digest));
    }

    /**
     * Reads the whole file into memory before hashing it; a read failure is logged and gives null.
     */
    static String sha1OfFile(final File file) {
        byte[] algoTarget;
        try {
            algoTarget = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Logger2.error(TAG, e.getMessage(), e);
            return null;
        }
        return sha1Hex(algoTarget);
    }

    /**
     * Writes a thumbnail of the source to destFilePath, and an audio source with no embedded art
     * produces no file. Decode and write failures are logged rather than thrown to the caller.
     */
    static void generateThumbnail(final String srcFilePath, final String destFilePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only measures the image. inSampleSize starts at 1 and is doubled by
        // the loop below.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        final boolean isImageFile = AudioFormats.isImageFormat(srcFilePath);

        byte[] artBytes = null;
        if (!isImageFile) {
            artBytes = extractEmbeddedArt(srcFilePath);
        }
        if (!isImageFile && artBytes == null) {
            return;
        }
        if (!isImageFile) {
            try {
                BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length, options);
            } catch (Exception ex) {
                Logger2.warn(TAG, "failed getting options, maybe broken image", ex);
            }
        } else {
            decodeBitmapFile(FileUtil.toFile(srcFilePath), options);
        }

        final int thumbSize = 1280;
        // Example: 4000x3000 becomes 2000x1500 with sample 2, then 1000x750 with sample 4, and the
        // loop stops, so the real decode returns about 1000x750. Integer division rounds each
        // halving down.
        while (options.outHeight > thumbSize || options.outWidth > thumbSize) {
            options.outHeight /= 2;
            options.outWidth /= 2;
            options.inSampleSize *= 2;
        }

        Bitmap outputBmp = null;
        // Embedded art that needs no downscaling is written out as is; everything else is re-encoded
        boolean needsClearOptions = (isImageFile || options.inSampleSize != 1);
        // Image files are always fully decoded and re-encoded, even when no downscaling was
        // needed. RGB_565 keeps no alpha and uses two bytes per pixel.
        if (needsClearOptions) {
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        if (isImageFile) {
            outputBmp = decodeBitmapFile(FileUtil.toFile(srcFilePath), options);
        } else if (needsClearOptions) {
            outputBmp = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length, options);
            // A bitmap that reports no config is copied into RGB_565 and the original is recycled.
            // If the copy throws, the method returns and nothing is written.
            if (outputBmp != null && outputBmp.getConfig() == null) {
                try {
                    Bitmap bmp = outputBmp.copy(Bitmap.Config.RGB_565, false);
                    if (bmp != null && bmp != outputBmp) {
                        outputBmp.recycle();
                        outputBmp = bmp;
                    }
                } catch (Exception ex) {
                    Logger2.error(TAG, ex.getMessage(), ex);
                    return;
                }
            }
        }
        try {
            writeThumbnail(needsClearOptions, destFilePath, artBytes, outputBmp);
        } catch (IOException e) {
            Logger2.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * With compressBitmap set, the bitmap is encoded as JPEG at quality 85; otherwise artBytes are
     * written unchanged. Returns without writing if the needed input is null, the path has no
     * parent, or the parent directory cannot be created. A false result from compress is turned
     * into an IOException, which the caller logs.
     */
    private static void writeThumbnail(boolean compressBitmap, String destFilePath, byte[] artBytes, Bitmap outputBmp) throws IOException {
        if ((compressBitmap && outputBmp == null)
                || (!compressBitmap && artBytes == null)) {
            return;
        }

        File thumb = new File(destFilePath);
        File dir = thumb.getParentFile();
        if (dir == null) {
            return;
        }
        if ((!dir.exists()) && (!dir.mkdirs())) {
            return;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(thumb);
            if (!compressBitmap) {
                os.write(artBytes);
            } else {
                boolean compressed = outputBmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
                if (!compressed) {
                    throw new IOException("failed to compress bitmap");
                }
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the path filesDir/cover_art_thumbs. The directory is not created here; writeThumbnail
     * creates it when it first writes a file.
     */
    static String getThumbnailDirectory(Context context) {
        StringBuilder sb = new StringBuilder(context.getFilesDir().getPath());
        sb.append(File.separator);
        sb.append("cover_art_thumbs");
        return sb.toString();
    }
}
