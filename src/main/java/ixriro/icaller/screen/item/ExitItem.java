/*
 * Holds app entries, each a name, package and icon stored as strings, plus two class-wide lists of
 * entries that any code can read or replace through static getters and setters.
 */
package ixriro.icaller.screen.item;

import java.util.ArrayList;

public class ExitItem {

    public static class AllLinkData {
        /**
         * Both lists are static and shared by every caller; the setters store the passed list
         * itself, so later changes to that list show through the getters.
         */
        public static ArrayList<AllLinkData> front_link_data = new ArrayList<>();
        public static ArrayList<AllLinkData> Exit_link_data = new ArrayList<>();
        /**
         * Each field starts as an empty string, not null, until its setter runs.
         */
        String AppName = "";
        String PkgName = "";
        String AppIcon = "";

        public static ArrayList<AllLinkData> getLinkData() {
            return front_link_data;
        }

        public static ArrayList<AllLinkData> getAllLinkData() {
            return Exit_link_data;
        }

        public static void setLinkData(ArrayList<AllLinkData> linkdata) {
            front_link_data = linkdata;
        }

        public static void setAllLinkData(ArrayList<AllLinkData> linkdata) {
            Exit_link_data = linkdata;
        }

        public String getAppIcon() {
            return AppIcon;
        }

        public String getAppName() {
            return AppName;
        }

        public String getPkgName() {
            return PkgName;
        }

        public void setAppIcon(String strdata) {
            this.AppIcon = strdata;
        }

        public void setAppName(String strdata) {
            this.AppName = strdata;
        }

        public void setPkgName(String strdata) {
            this.PkgName = strdata;
        }
    }
}
