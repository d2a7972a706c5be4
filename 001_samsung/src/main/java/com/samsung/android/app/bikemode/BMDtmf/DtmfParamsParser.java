/*
 * Loads DTMF detection tuning for the device from an XML asset and keeps threshold, multiplying
 * factor and boost. These start at 55, 35 and 0 and keep those values when no file or entry
 * matches. loadParams opens the model's asset and hands it to parseXml, which walks the operator
 * elements; parseOperatorParams then reads the child values of one element. A generic "all" entry
 * and the current operator's entry both apply, in document order, and scanning ends at the
 * operator's own entry.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DtmfParamsParser {
    private static final String TAG = DtmfParamsParser.class.getSimpleName();
    private int boost = 0;
    private int multiplyingFactor = 35;
    private int threshold = 55;

    public int getThreshold() {
        return this.threshold;
    }

    public int getMultiplyingFactor() {
        return this.multiplyingFactor;
    }

    public int getBoost() {
        return this.boost;
    }

    /**
     * Takes ownership of the stream and closes it in every case, even when parsing fails.
     */
    public void parseXml(InputStream is, String operatorName) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // Because namespace processing is off, the name attribute is looked up below with a
            // null namespace.
            xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xpp.setInput(is, null);
            boolean stopProcessing = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && !stopProcessing) {
                if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("operator")) {
                    String name = xpp.getAttributeValue(null, "name");
                    // Example: with entries "all" then "X" and operator "X", the all values are
                    // set first and X's values overwrite them. If X came first, scanning stops
                    // there and the later all entry is never read. Matching ignores case.
                    if (name.equalsIgnoreCase(operatorName) || name.equalsIgnoreCase("all")) {
                        Log.d(TAG, "setParseXML Operator Found");
                        parseOperatorParams(xpp);
                        if (name.equalsIgnoreCase(operatorName)) {
                            stopProcessing = true;
                        }
                    }
                }
                if (eventType != XmlPullParser.END_DOCUMENT && !stopProcessing) {
                    eventType = xpp.next();
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "ParseXML exception " + e.toString());
        } catch (XmlPullParserException e) {
            Log.d(TAG, "ParseXML exception " + e.toString());
        } finally {
            is.close();
        }
    }

    /**
     * Called with the parser on an operator start tag; it reads forward to the matching end tag
     * and leaves the parser there.
     */
    private void parseOperatorParams(XmlPullParser xpp) throws IOException, XmlPullParserException {
        boolean stopProcessing = false;
        int eventType = xpp.getEventType();
        String value = "";
        while (!stopProcessing) {
            String name = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    break;
                // Each known end tag parses the most recent text, so <threshold>60</threshold>
                // sets threshold to 60. A non-numeric value throws NumberFormatException, which no
                // catch in this class handles. Unknown tags are ignored.
                case XmlPullParser.END_TAG:
                    if (name.equalsIgnoreCase("boost")) {
                        this.boost = Integer.parseInt(value);
                    } else if (name.equalsIgnoreCase("multiplying_factor")) {
                        this.multiplyingFactor = Integer.parseInt(value);
                    } else if (name.equalsIgnoreCase("threshold")) {
                        this.threshold = Integer.parseInt(value);
                    } else if (name.equalsIgnoreCase("operator")) {
                        stopProcessing = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    value = xpp.getText();
                    break;
                default:
                    break;
            }
            if (!stopProcessing) {
                eventType = xpp.next();
            }
        }
    }

    /**
     * The asset name is the model uppercased plus ".xml", so model "ab-1" opens "AB-1.xml". The
     * method returns 1 whenever it returns, so callers treat any attempt as loaded, even when the
     * file is missing.
     */
    public int loadParams(Context context, String deviceModel, String simNw) {
        try {
            InputStream is = context.getAssets().open(deviceModel.toUpperCase() + ".xml");
            if (is == null) {
                Log.d(TAG, "setParseXML XML file not Found");
            } else {
                parseXml(is, simNw);
            }
        } catch (IOException e) {
            Log.d(TAG, "setParamFromXML exception " + e.toString());
        }
        return 1;
    }
}
