/*
 * Builds bike mode's language choices and picks its default voice-guidance and smart-reply
 * languages. getSupportedLocales starts from the system asset locales narrowed by a carrier
 * language.xml, or else from the guidance audio names. It then turns the tags into LocaleItem
 * objects sorted by label. The default-choice methods match that list, or the guidance files,
 * against the carrier feature string CscFeature_Common_ConfigBikeMode.
 */
package com.samsung.android.app.bikemode.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.SemSystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.RawResourceIds;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.feature.SemCscFeature;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocaleUtils {
    private static final String TAG = LocaleUtils.class.getSimpleName();

    /**
     * isFromSettings picks the source: true keeps asset locales filtered by carrier languages,
     * false discards them for guidance locales. With includePseudoLocales false, the two
     * pseudo-locale tags are dropped. Only a null list leads to the single en-GB fallback.
     */
    public static List<LocaleItem> getSupportedLocales(Context context, boolean includePseudoLocales, boolean isFromSettings) {
        Resources resources = context.getResources();
        Resources systemResources = Resources.getSystem();
        AssetManager assets = systemResources.getAssets();
        String[] localeArray = assets.getLocales();
        List<String> supportedLocaleTagList = new ArrayList<>(localeArray.length);
        Collections.addAll(supportedLocaleTagList, localeArray);
        if (isFromSettings) {
            supportedLocaleTagList = filterByCarrierLanguages(supportedLocaleTagList);
        } else {
            supportedLocaleTagList = getGuidanceLocales();
        }
        if (!includePseudoLocales && supportedLocaleTagList != null) {
            supportedLocaleTagList.remove("ar-XB");
            supportedLocaleTagList.remove("en-XA");
        }
        if (supportedLocaleTagList != null && !supportedLocaleTagList.isEmpty()) {
            // Sorting the tags puts tags of one language next to each other, which the grouping in
            // the loop below relies on.
            Collections.sort(supportedLocaleTagList);
        }
        String[] specialSortedLocaleCodes = resources.getStringArray(R.array.special_locale_codes);
        String[] specialSortedLocaleNames = resources.getStringArray(R.array.special_locale_names);
        if (supportedLocaleTagList != null) {
            ArrayList<LocaleItem> localeItems = new ArrayList<>(supportedLocaleTagList.size());
            for (String s : supportedLocaleTagList) {
                // Underscores become hyphens so tags written either way parse as language tags.
                Locale locale = Locale.forLanguageTag(s.replace('_','-'));
                // Tags lacking a language or a country, and the undetermined language und, are
                // skipped; a bare "fr" tag, for example, produces no item.
                if (locale == null || TextUtils.isEmpty(locale.getLanguage()) || TextUtils.isEmpty(locale.getCountry())
                        || "und".equals(locale.getLanguage())) {
                    continue;
                }
                // The first kept locale is labelled by its language name in that language, for
                // example fr-FR gives "Français".
                if (localeItems.isEmpty()) {
                    String languageName = capitalizeFirst(locale.getDisplayLanguage(locale));
                    localeItems.add(new LocaleItem(languageName, locale));
                    continue;
                }
                LocaleItem localeItem = localeItems.get(localeItems.size() - 1);
                // A locale sharing the previous item's language gives both items full names with
                // the region. For example, sorted en-GB then en-US first yields "English", which
                // is relabelled "English (United Kingdom)" and followed by "English (United
                // States)". The language zz is left out of this grouping.
                if (!localeItems.isEmpty() && localeItem.locale.getLanguage().equals(locale.getLanguage())&&
                        !localeItem.locale.getLanguage().equals("zz")) {
                    localeItem.label = capitalizeFirst(getLocaleDisplayName(localeItem.locale, specialSortedLocaleCodes, specialSortedLocaleNames));
                    String languageName = capitalizeFirst(getLocaleDisplayName(locale, specialSortedLocaleCodes, specialSortedLocaleNames));
                    localeItems.add(new LocaleItem(languageName, locale));
                } else {
                    String languageName = capitalizeFirst(locale.getDisplayLanguage(locale));
                    Log.d(TAG,"adding " + languageName);
                    localeItems.add(new LocaleItem(languageName, locale));
                }
            }
            if (localeItems!=null) {
                Log.d(TAG,"Supported Language Tag Final List Size:" + localeItems.size());
                // The final order follows the collated labels, not the tag order used for
                // grouping.
                Collections.sort(localeItems);
            }
            return localeItems;
        }
       return getFallbackLocales();
    }

    /**
     * Returns the label of the first item, in the caller's order, whose Locale.toString() form
     * such as en_GB occurs as a substring of the carrier feature string. Without a match it
     * returns "English (United Kingdom)".
     */
    public static String getDefaultIvrMessageLanguage(List<LocaleItem> sortedLocaleItems) {
        String MessageLanguage = "English (United Kingdom)";
        for (LocaleItem localeItem : sortedLocaleItems) {
            if (SemCscFeature.getInstance().getString("CscFeature_Common_ConfigBikeMode").
                                                            contains(localeItem.getLocale().toString())) {
                if (localeItem.getLocale().toString().equals("ur_PK")) {
                    // The ur_PK label alone gets a leading U+200E left-to-right mark.
                    MessageLanguage = "\u200E" + localeItem.getLabel();
                } else {
                    MessageLanguage = localeItem.getLabel();
                }
                break;
            }
        }
        Log.d(TAG,"Default IVR message language :" + MessageLanguage);
        return MessageLanguage;
    }

    /**
     * Same scan as getDefaultIvrMessageLanguage, but over the carrier-filtered list it builds
     * itself with pseudo-locales excluded.
     */
    public static String getDefaultSmartReplyLanguage(Context context) {
        String MessageLanguage = "English (United Kingdom)";
        List<LocaleItem> sortedLocaleItems = getSupportedLocales(context, false, true);
        for (LocaleItem localeItem : sortedLocaleItems) {
            if (SemCscFeature.getInstance().getString("CscFeature_Common_ConfigBikeMode").
                                                            contains(localeItem.getLocale().toString())) {
                if (localeItem.getLocale().toString().equals("ur_PK")) {
                    MessageLanguage = "\u200E" + localeItem.getLabel();
                } else {
                    MessageLanguage = localeItem.getLabel();
                }
                break;
            }
        }
        Log.d(TAG,"Default Smart Reply message language :" + MessageLanguage);
        return MessageLanguage;
    }

    /**
     * The last five characters of the carrier feature string form the candidate, e.g. a string
     * ending "fr_FR" gives fr_FR. When isOmcSimBased is true, it is kept only if a RawResourceIds
     * field named guidance_fr_fr exists, compared ignoring case. Otherwise a readable
     * /system/media/BikeMode/guidance_fr_fr.ogg is required. Shorter strings or missing guidance
     * keep en_GB.
     */
    public static String getDefaultIvrLocale() {
        String defIvrLocale = "en_GB";
        String cscLocale = SemCscFeature.getInstance().getString("CscFeature_Common_ConfigBikeMode");

        if (cscLocale.length() >= 5) {
            String cscNewLocale = cscLocale.substring(cscLocale.length() - 5, cscLocale.length());
            if (BikeModeSettings.isOmcSimBased()) {
                String guidanceFileName = "guidance_" + cscNewLocale.toLowerCase();
                Field[] files = RawResourceIds.class.getFields();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().equalsIgnoreCase(guidanceFileName)) {
                        defIvrLocale = cscNewLocale;
                        Log.i(TAG, "locale changed on base of csc new locale : " + cscNewLocale);
                    }
                }
            } else {
                File dir = new File("/system/media/BikeMode/");
                String guidanceFileName = "guidance_" + cscNewLocale.toLowerCase() + ".ogg";
                if (BikeModeSettings.isFileReadable(dir + "/" + guidanceFileName)) {
                    defIvrLocale = cscNewLocale;
                    Log.i(TAG, "locale changed on base of csc new locale : " + cscNewLocale);
                }
            }
        }
        Log.d(TAG,"Default IVR message locale :" + defIvrLocale);
        return defIvrLocale;
    }

    /**
     * Returns the Locale.toString() form of the first settings-list item found in the carrier
     * feature string, by the same substring test; the default is en_GB.
     */
    public static String getDefaultSmartReplyLocale(Context context) {
        String defSmartReplyLocale = "en_GB";
        List<LocaleItem> sortedLocaleItems = getSupportedLocales(context, false, true);
        for (LocaleItem localeItem : sortedLocaleItems) {
            if (SemCscFeature.getInstance().getString("CscFeature_Common_ConfigBikeMode").
                                                         contains(localeItem.getLocale().toString())) {
                defSmartReplyLocale = localeItem.getLocale().toString();
                break;
            }
        }
        Log.d(TAG,"Default Smart Reply message locale :" + defSmartReplyLocale);
        return defSmartReplyLocale;
    }

    /**
     * Uppercases only the first character, leaving the rest as given; an empty string is returned
     * unchanged.
     */
    private static String capitalizeFirst(String str) {
        if (!str.isEmpty()) {
            str = Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
        return str;
    }

    /**
     * The two resource arrays are parallel: a code at index i that equals the Locale.toString()
     * form returns the name at the same index in place of the locale's own display name.
     */
    private static String getLocaleDisplayName(Locale locale, String[] specialSortedLocaleCodes, String[] specialSortedLocaleNames) {
        String locCode = locale.toString();
        for (int i = 0; i < specialSortedLocaleCodes.length; i++) {
            if (specialSortedLocaleCodes[i].equals(locCode)) {
                return specialSortedLocaleNames[i];
            }
        }
        return locale.getDisplayName(locale);
    }

    /**
     * en-GB is always first. Every other entry comes from a name containing "guidance":
     * RawResourceIds field names when isOmcSimBased is true, otherwise file names in
     * /system/media/BikeMode.
     */
    private static List getGuidanceLocales() {
        List<String> list = new ArrayList<>();
        list.add("en-GB");
        if (BikeModeSettings.isOmcSimBased()) {
            Field[] files = RawResourceIds.class.getFields();
            for (int i = 0; i < files.length; i++) {
                final String name = files[i].getName();
                if (name.contains("guidance")) {
                    list.add(fileNameToLocaleTag(name));
                }
            }
        } else {
            for (final String name : new File("/system/media/BikeMode/").list()) {
                if (name.contains("guidance")) {
                    list.add(fileNameToLocaleTag(name));
                }
            }
        }
        return list;
    }

    /**
     * Strips the guidance_ prefix and .ogg, then joins the first two underscore parts with a
     * hyphen and uppercases the second, so "guidance_fr_fr.ogg" gives "fr-FR". A name with no
     * underscore left, such as "guidance_fr.ogg", gives "fr", which later fails the country check.
     */
    private static String fileNameToLocaleTag(String filename) {
        String localeTag = filename.replaceAll("guidance_", "").replaceAll(".ogg", "");
        if (localeTag.contains("_")) {
            String[] names = localeTag.split("_");
            localeTag = names[0] + "-" + names[1].toUpperCase();
        }
        return localeTag;
    }

    /**
     * A one-item list holding en-GB, labelled by its language name, "English".
     */
    private static ArrayList getFallbackLocales() {
        ArrayList<LocaleItem> LocaleItems = new ArrayList<>();
        String lc = "en-GB";
        Locale locale = Locale.forLanguageTag(lc);
        String languageName = capitalizeFirst(locale.getDisplayLanguage(locale));
        LocaleItems.add(new LocaleItem(languageName, locale));
        return LocaleItems;
    }

    /**
     * Reads language.xml from /odm/omc/<sales code>/conf if present, then /system/omc/<sales
     * code>, else /system/csc. A tag is kept when it occurs in the XML text after whitespace is
     * removed and underscores become hyphens; "en_GB, fr_FR" becomes "en-GB,fr-FR" and keeps
     * en-GB. With no XML text or no match, the input list is returned whole.
     */
    private static List filterByCarrierLanguages(List<String> localeTagList) {

        String lPath = "/system/csc/language.xml";
        String salesCode = SemSystemProperties.getSalesCode();
        Log.d(TAG, "Sales Code : " + salesCode);

        File file;
        file = new File("/odm/omc/" + salesCode + "/conf/language.xml");
        if (file.exists()) {
            Log.d(TAG, "Path : /odm/omc/" + salesCode + "/conf/language.xml");
            lPath = "/odm/omc/" + salesCode + "/conf/language.xml";

        } else {
            file = new File("/system/omc/" + salesCode + "/language.xml");
            if (file.exists()) {
                Log.d(TAG, "Path : /system/omc/" + salesCode + "/language.xml");
                lPath = "/system/omc/" + salesCode + "/language.xml";
            }
        }

        String lLanguageFromXML = readLanguageFromXml(lPath);

        if (lLanguageFromXML != null && localeTagList != null) {
            String lLanguageFiltered = lLanguageFromXML.replaceAll("\\s", "").replaceAll("_", "-");

            ArrayList<String> supLang_finalList = new ArrayList<String>();
            for (String lString : localeTagList) {
                if (lString != null) {
                    if (lLanguageFiltered.contains(lString)) {
                        supLang_finalList.add(lString);
                    } else
                        if (lString.startsWith("fil")) {
                        if (lLanguageFiltered.contains(lString.replace("fil", "tl"))) {
                            supLang_finalList.add(lString);
                        }
                    } else
                        if (lString.equalsIgnoreCase("ne-NP")) {
                        if (lLanguageFiltered.contains("ne-IN")) {
                            supLang_finalList.add("ne-IN");
                        }
                    }
                }
            }
            if (supLang_finalList.size() > 0) {
                return supLang_finalList;
            }

        }
        Log.d(TAG, "Support all languages");
        return localeTagList;
    }

    /**
     * Walks from the root element to its LanguageSet child, then to that child's Display child,
     * returning the Display node's first text. A parse or I/O failure, a missing file or a missing
     * Display node yields null.
     */
    private static String readLanguageFromXml(String fileName) {

        String lString = "LanguageSet";
        String display = "Display";
        String localeString = null;

        DocumentBuilderFactory builderFactory = null;
        DocumentBuilder builder = null;
        Document doc = null;
        Node child = null;
        Node nodeString = null;
        NodeList children = null;
        int childSize = 0;

        try {
            builderFactory = DocumentBuilderFactory.newInstance();
            builder = builderFactory.newDocumentBuilder();
            doc = builder.parse(new File(fileName));
            if (doc != null)
                child = doc.getDocumentElement();
        } catch (ParserConfigurationException e) {
            child = null;
            Log.d(TAG, e.toString());

        } catch (SAXException e) {
            child = null;
            Log.d(TAG, e.toString());

        } catch (IOException e) {
            child = null;
            Log.d(TAG, e.toString());

        }

        /* Parse Tag */
        for (String name : new String[] { lString, display }) {
            if (child != null)
                children = child.getChildNodes();
            else
                break;
            if (children != null) {
                childSize = children.getLength();
                // For each name the last matching child wins; with no match, child stays put, so a
                // Display directly under the root is also found.
                for (int i = 0; i < childSize; i++) {
                    Node childChild = children.item(i);
                    if (childChild != null && name.equals(childChild.getNodeName()))
                        child = childChild;
                }
            }
        }

        // Only a reached Display node holds the language list as its text
        if (child != null && display.equals(child.getNodeName())) {
            nodeString = child.getFirstChild();
            if (nodeString != null)
                localeString = nodeString.getNodeValue();
        }

        return localeString;
    }

}
