/*
 * Holds one top-level tools menu entry with its list of ChildItem sub-entries, and builds those
 * menus from a per-airport JSON asset. getToolsGroupItems picks the asset from the selected
 * airport's code, reads the "mainitem" array inside "mainitems", and makes one GroupItem per
 * entry. When an entry has "SubItems", its "SubItem" array becomes ChildItem objects. The method
 * must run after an airport has been selected in TavMobileManager.
 */
package aero.tav.mobile.models;

import aero.tav.mobile.TavMobileManager;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupItem {
    private String icon, nameTR, linkID, nameEN, tag;
    /**
     * Starts as an empty list, so a group with no "SubItems" in the JSON returns an empty list
     * from getChildItems, not null. setChildItems replaces the list reference instead of copying
     * it.
     */
    private ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;

    }

    public String getNameTR() {
        return nameTR;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;

    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;

    }

    public ArrayList<ChildItem> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<ChildItem> childItems) {
        this.childItems = childItems;

    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkid(String linkID) {
        this.linkID = linkID;

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;

    }

    /**
     * For an airport whose code is "XYZ", the asset read is "tools/XYZ.json". The result list is
     * created up front, so a failure returns whatever groups were added before it. An unreadable
     * or unparsable file gives an empty list.
     */
    public static ArrayList<GroupItem> getToolsGroupItems(Activity context) {

        BufferedReader reader;
        ArrayList<GroupItem> toolsGroupItems = new ArrayList<GroupItem>();
        try {

            InputStream is = context
                    .getApplicationContext()
                    .getAssets()
                    .open("tools/"
                            + TavMobileManager.getSelectedAirport().getCode()
                            + ".json");

            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonString = sb.toString();

            JSONObject jsonObject = new JSONObject(jsonString);

            JSONObject mainItems = jsonObject.getJSONObject("mainitems");

            JSONArray mainItemArray = mainItems.getJSONArray("mainitem");

            // Each iteration adds its group only after all of its children have parsed. A failure
            // inside an entry drops that whole entry and every later one.
            for (int i = 0; i < mainItemArray.length(); i++) {
                JSONObject j = mainItemArray.getJSONObject(i);

                // "Name", "Nametr" and "icon" are required; a missing one throws JSONException and
                // ends parsing. Note that the English name uses the key "Name" and the Turkish
                // name uses "Nametr".
                String nameEN = j.getString("Name");
                String nameTR = j.getString("Nametr");
                String icon = j.getString("icon");
                // Optional group keys default to an empty string, so a group's linkID and tag are
                // never null after loading.
                String linkID = "";
                if (j.has("linkid")) {
                    linkID = j.getString("linkid");
                }
                String tag = "";
                if (j.has("tag")) {
                    tag = j.getString("tag");
                }

                GroupItem groupItem = new GroupItem();
                groupItem.setIcon(icon);
                groupItem.setNameEN(nameEN);
                groupItem.setNameTR(nameTR);
                groupItem.setLinkid(linkID);
                groupItem.setTag(tag);

                if (j.has("SubItems")) {

                    JSONObject subItems = j.getJSONObject("SubItems");

                    JSONArray subItemsArray = subItems.getJSONArray("SubItem");
                    ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();
                    for (int c = 0; c < subItemsArray.length(); c++) {
                        JSONObject subItemObj = subItemsArray.getJSONObject(c);

                        ChildItem childItem = new ChildItem();
                        // Unlike groups, a child with no "tag" or "linkid" keeps a null field,
                        // because its setter is skipped.
                        String subTag = null, subLinkID = null;
                        if (subItemObj.has("tag")) {
                            subTag = subItemObj.getString("tag");
                        }
                        if (subItemObj.has("linkid")) {
                            subLinkID = subItemObj.getString("linkid");
                        }
                        // Both sub-names are read with getString and are required. A missing one
                        // throws and ends parsing at this group.
                        String subNameTR = subItemObj.getString("SubNametr");
                        String subNameEN = subItemObj.getString("SubName");

                        if (subNameEN != null) {
                            childItem.setNameEN(subNameEN);
                        }
                        if (subTag != null) {
                            childItem.setTag(subTag);
                        }
                        if (subLinkID != null) {
                            childItem.setLinkid(subLinkID);
                        }
                        if (subNameTR != null) {
                            childItem.setNameTR(subNameTR);
                        }
                        childItems.add(childItem);
                    }
                    // The default empty list is replaced only when "SubItems" is present.
                    groupItem.setChildItems(childItems);
                }
                toolsGroupItems.add(groupItem);
            }

            // The success path and the fall-through after a caught exception return the same list
            // object.
            return toolsGroupItems;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toolsGroupItems;
    }

}
