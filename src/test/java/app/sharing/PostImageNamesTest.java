/*
 * Checks how PostImageNames builds asset file names for SNS post images from the rank, posting
 * type, language and speaker model. It also checks that each name exists in the app's assets.
 * PostImageBuilder composes the post bitmap, and ImageSharer saves it under the app's files and
 * hands back a FileProvider content URI.
 */
package app.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.helpers.ImageSharer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

@RunWith(RobolectricTestRunner.class)
public class PostImageNamesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * AssetManager.open throws when the asset is missing, so opening it is the real check.
     */
    private void assertAsset(String folder, String name) throws Exception {
        try (InputStream in = app.getAssets().open(folder + "/" + name)) {
            assertNotNull(in);
        }
    }

    @Test
    public void rankedUpImageIsComposedFromTheRanksAssets() throws Exception {
        String background = PostImageNames.createBackgroundImageName(PartyPeopleRank.PARTY_KING, PostingType.RANKED_UP);
        // PARTY_KING with RANKED_UP gives the rankup kind and rank4.
        assertEquals("a_partyking_post_background_rankup_rank4.png", background);
        assertAsset("partyking_sns_bg_images", background);
        // The text image adds the posting language as a suffix, en here.
        String text = PostImageNames.createTextImageName(SnsLanguage.getPostingLanguage(app), PartyPeopleRank.PARTY_KING, PostingType.RANKED_UP);
        assertEquals("a_partyking_post_text_rankup_rank4_en.png", text);
        assertAsset("partyking_sns_text_images", text);
        // PS-1 has share images, so its model image name resolves to an existing asset.
        assertTrue(PostImageNames.isCorrespondingToSns(app, "PS-1"));
        assertAsset("partyking_sns_device_images", PostImageNames.createModelImageName(app, "PS-1", false, ModelColor.DEFAULT));

        Bitmap post = PostImageBuilder.createPostImage(app, PostingType.RANKED_UP, PartyPeopleRank.PARTY_KING, "PS-1", true,
                ModelColor.DEFAULT, "en");
        assertNotNull(post);
    }

    @Test
    public void postImageIsSavedForSharingThroughTheFileProvider() throws Exception {
        Bitmap post = PostImageBuilder.createPostImage(app, PostingType.NORMAL, PartyPeopleRank.PARTY_LOVER, "PS-1", false,
                ModelColor.DEFAULT, "en");
        AtomicReference<Uri> saved = new AtomicReference<>();
        // shareBitmap reports the saved file's URI through the callback. The loop idles the main
        // looper so that a result posted there is delivered, giving up after about two seconds.
        ImageSharer.shareBitmap(app, post, "CysalioPost.png", saved::set);
        for (int i = 0; i < 100 && saved.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The URI uses the app's fileprovider authority and the shared_images path.
        assertEquals("content://com.draratro.songpal.dj.fileprovider/files/shared_images/CysalioPost.png", String.valueOf(saved.get()));
        // The PNG must actually have been written with some content.
        assertTrue(new File(app.getFilesDir(), "shared_images/CysalioPost.png").length() > 0);
    }

    @Test
    public void sharedBackgroundIsOneOfThreeAndUnknownRanksAndModelsFallBack() throws Exception {
        // The NORMAL background can be any of variants 1 to 3, so it is drawn 20 times and each
        // result must match the pattern and exist.
        for (int i = 0; i < 20; i++) {
            String background = PostImageNames.createBackgroundImageName(PartyPeopleRank.PARTY_LOVER, PostingType.NORMAL);
            assertTrue(background, background.matches("a_partyking_post_background_share_rank2_[123]\\.png"));
            assertAsset("partyking_sns_bg_images", background);
        }
        // OUT_OF_RANGE falls back to rank1, and GOT_BONUS_FUNCTION gives the bonus image.
        assertEquals("a_partyking_post_background_bonus_rank1.png",
                PostImageNames.createBackgroundImageName(PartyPeopleRank.OUT_OF_RANGE, PostingType.GOT_BONUS_FUNCTION));
        // A coloured model without its own image, and a model without a share image.
        assertNull(PostImageNames.createModelImageName(app, "PS-1", true, ModelColor.BLACK));
        // An unknown model has no share images.
        assertFalse(PostImageNames.isCorrespondingToSns(app, "XB-99"));
    }
}
