/*
 * Describes one dashboard row: a Contents value, whether the row is enabled, and its row layout,
 * which the constructor derives from the content type. DashboardLayout maps content types to one
 * of two row layouts. DashboardEntry maps each content type to its icon, title and optional
 * subtitle resources through a map built once when the enum is loaded. Lookups go through the
 * static factory objects of the two enums.
 */
package app.party.ui;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import com.draratro.songpal.dj.R;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DashboardItem {
    private final Contents contentType;
    private final DashboardLayout layout;
    private final boolean enabled;

    public enum DashboardLayout {
        TITLE_WITH_ICON(R.layout.dashboard_list_item),
        TITLE_WITH_SUBTEXT(R.layout.dashboard_list_item_with_subtext);
        private final int layoutRes;

        DashboardLayout(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public final int getLayoutRes() {
            return layoutRes;
        }

        public final static class Factory {
            /**
             * PARTY_BEACON and VOICE_CONTROL get the layout with a subtext line; every other
             * value, for example LIGHTING, gets the title-with-icon layout.
             */
            public final DashboardLayout fromContentType(Contents contents) {
                Intrinsics.checkNotNullParameter(contents, "contents");
                DashboardLayout layout;
                switch (contents) {
                    case PARTY_BEACON:
                    case VOICE_CONTROL:
                        layout = TITLE_WITH_SUBTEXT;
                        break;
                    default:
                        layout = TITLE_WITH_ICON;
                        break;
                }
                return layout;
            }

            private Factory() {
            }

            /**
             * Same as the private constructor; the marker argument is ignored and callers pass
             * null.
             */
            public Factory(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
        public static final Factory factory = new Factory(null);
    }

    public enum DashboardEntry {
        /**
         * Entries ending in 0, 8, null use the default-argument constructor, where mask 8 sets the
         * subtitle to 0. Only PARTY_BEACON and VOICE_CONTROL carry a subtitle, and these are the
         * two content types that DashboardLayout gives the subtext layout.
         */
        DJ_CONTROL(Contents.DJ_CONTROL, R.drawable.a_home_djcontrol, R.string.Top_DJEffect, 0, 8, null),
        LIGHTING(Contents.LIGHTING, R.drawable.a_home_lighting, R.string.Top_Lighting, 0, 8, null),
        MICROPHONE(Contents.MICROPHONE, R.drawable.a_home_microphone, R.string.Top_MIC, 0, 8, null),
        /**
         * KARAOKE reuses the microphone icon.
         */
        KARAOKE(Contents.KARAOKE, R.drawable.a_home_microphone, R.string.Top_Karaoke, 0, 8, null),
        MOTION_CONTROL(Contents.MOTION_CONTROL, R.drawable.a_home_motioncontrol, R.string.Top_MotionControl, 0, 8, null),
        TAIKO(Contents.TAIKO, R.drawable.a_home_taiko, R.string.Top_TAIKO, 0, 8, null),
        PARTY_BEACON(Contents.PARTY_BEACON, R.drawable.a_home_partylight, R.string.Top_PartyLight, R.string.Top_viaCysalio),
        VOICE_CONTROL(Contents.VOICE_CONTROL, R.drawable.a_home_voicecontrol, R.string.Top_VoiceControl, R.string.Top_viaCysalio),
        PLAY_QUEUE(Contents.PLAY_QUEUE, R.drawable.a_home_playqueue, R.string.Top_PlayQueue, 0, 8, null);
        private final Contents contentType;
        private final int iconRes;
        private final int subtitleRes;
        private final int titleRes;

        public final int getIconRes() {
            return iconRes;
        }

        public final int getSubtitleRes() {
            return subtitleRes;
        }

        public final int getTitleRes() {
            return titleRes;
        }

        public final static class Factory {
            /**
             * Looks the type up in byContentType and throws IllegalArgumentException when no entry
             * lists that Contents value, so it never returns null.
             */
            public final DashboardEntry forContentType(Contents contentType) {
                Intrinsics.checkNotNullParameter(contentType, "contentType");
                DashboardEntry entry = (DashboardEntry) getAll().get(contentType);
                if (entry == null) {
                    throw new IllegalArgumentException();
                }
                return entry;
            }

            private Factory() {
            }

            public Factory(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Built once in the static block, in declaration order. If a Contents were repeated, the
         * later entry would replace the earlier one in the lookup.
         */
        private static final Map<Contents, DashboardEntry> byContentType;
        private DashboardEntry(Contents contentType, int iconRes, int titleRes, int subtitleRes) {
            this.contentType = contentType;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
        }

        // Default-argument form: bit 8 of the mask leaves the subtitle at 0.
        DashboardEntry(Contents feature, int iconRes, int titleRes, int subtitleRes, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this(feature, iconRes, titleRes, (i & 8) != 0 ? 0 : subtitleRes);
        }

        public static final Factory factory = new Factory(null);

        /**
         * Returns the lookup map itself rather than a copy.
         */
        public static final java.util.Map getAll() {
            return byContentType;
        }

        /**
         * Runs after all nine constants are constructed, so values() is complete when the map is
         * filled.
         */
        static
        {
            DashboardEntry[] entries = values();
            // mapCapacity sizes the table so that the entries fit without a resize; nine entries
            // give 13, which coerceAtLeast raises to 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(entries.length), 16);
            // LinkedHashMap keeps declaration order when the map is iterated.
            Map<Contents, DashboardEntry> destination = new LinkedHashMap<>(capacity);
            for (DashboardEntry item : entries) {
                destination.put(item.contentType, item);
            }
            byContentType = destination;
        }
    }

    public DashboardItem(Contents contentType, boolean enabled) {
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.contentType = contentType;
        this.enabled = enabled;
        // The layout is fixed here from the content type, and because the field is final it cannot
        // change later.
        this.layout = DashboardLayout.factory.fromContentType(contentType);
    }

    public final Contents getContentType() {
        return contentType;
    }

    public final DashboardLayout getLayout() {
        return layout;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
