/*
 * Read-only model of nested lists: data holds DataBean entries, and each entry pairs a SummaryBean
 * (icon and name) with a list of CharactersBean records. Every member is exposed through a getter
 * only, so callers walk data, then each entry's characters.
 */
package com.dorsara.mobile.ui.adapter;

import java.util.List;

/**
 * The online characters the host sends for the kick-offline page: per game a summary and its
 * characters.
 */
public class OnlineCharacterDataBean {
    /**
     * Null rather than empty until the object is filled, so a caller checks before iterating. The
     * same holds for characters and every string.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private SummaryBean summary;
        private List<CharactersBean> characters;

        public SummaryBean getSummary() {
            return summary;
        }

        public List<CharactersBean> getCharacters() {
            return characters;
        }

        public static class SummaryBean {
            private String icon;
            private String name;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }
        }

        public static class CharactersBean {
            private String server_name;
            /**
             * char_id is a long while zone_id and game_id are ints, so a character id wider than
             * 32 bits still fits here.
             */
            private long char_id;
            private int zone_id;
            private int game_id;
            private String name;

            public String getServer_name() {
                return server_name;
            }

            public long getChar_id() {
                return char_id;
            }

            public int getZone_id() {
                return zone_id;
            }

            public int getGame_id() {
                return game_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
