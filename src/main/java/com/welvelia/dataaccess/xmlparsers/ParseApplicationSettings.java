/*
 * Reads an XML property list through DOM and copies the recognised key values into the settings
 * object held by the shared CApplicationData instance; the constructor does all the work. A flag
 * on that instance limits this to the first construction, and it is set before parsing starts, so
 * later calls return at once even if the first parse failed. Every dict element is scanned, and
 * for each key child the value is taken from the node two positions later, which in an indented
 * file is the value element after a whitespace text node. Unknown keys are ignored, a failure on
 * one key is printed and scanning continues, and a failure elsewhere ends the parse with a log
 * entry.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.Tools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* For parsing the application settings derived from the application settings PList */
public class ParseApplicationSettings  {
    private static final String  TAG = ParseApplicationSettings.class.getSimpleName();
    
    public ParseApplicationSettings(InputStream inputStream) { 
        
        // Settings go into the shared singleton, so later readers see them through
        // CApplicationData rather than through this parser.
        CApplicationData appData = CApplicationData.getInstance(); 
              
        /* settings are parsed only once */
        if(  appData.isAppSettingsParsed ) return ;  
        appData.isAppSettingsParsed = true ;
        
        List<String> keyNamesList = new ArrayList<String>();
        
        try {
            // An existing settings object is reused, so values already in it stay unless this
            // stream sets the same key.
            if(appData.appSettings==null) appData.appSettings = new ApplicationPListSettings();
            
            // Turning off external general and parameter entities stops the DOM parser from
            // loading entity content from outside the stream. A parser that rejects either feature
            // throws ParserConfigurationException, which is ignored, and parsing goes on with the
            // remaining defaults; if the first call throws, the second is not attempted.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException pce) {
                // feature not supported by this parser
            }
            // newDocumentBuilder and parse may throw; both are caught by the outer catch, leaving
            // appSettings as it was.
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            // getElementsByTagName returns every dict in document order, nested ones included, and
            // the loop below looks only at the direct children of each.
            NodeList topLevelElementNodeList = doc.getElementsByTagName("dict");

            for (int i = 0; i < topLevelElementNodeList.getLength(); i++) 
            {
               Node topElementNode = topLevelElementNodeList.item(i);

               // Child lists include text nodes as well as elements, so indices also count the
               // whitespace between tags.
               NodeList e = topElementNode.getChildNodes();
               String topElementNodeName = topElementNode.getNodeName();
               keyNamesList.add(topElementNodeName);
               
               for (int j = 0; j < e.getLength(); j++) {
                     Node n = e.item(j);
                     String nodeName = n.getNodeName();

                     // Only key elements start a lookup; value elements and text nodes fall
                     // through to continue, because j moves one child at a time and the value is
                     // reached through j + 2.
                     if(nodeName.equalsIgnoreCase("key")){
                         // A key element with no text has no first child, and the exception from
                         // this line is outside the per-key try, so it ends the whole parse
                         // through the outer catch.
                         String key = n.getFirstChild().getNodeValue();
                         
                         String value = null;
                         
                         // Errors inside this try, such as a value element with no text, are
                         // printed with the key name, and the scan goes on to the next child.
                         try {
                          if(key.equalsIgnoreCase("applicationType")) {
                               
                              // In an indented file the children run key (j), whitespace text (j +
                              // 1), value element (j + 2), so for <key>applicationType</key>
                              // followed by <string>x</string> the setter receives "x"; every key
                              // below uses the same offset.
                              Node secondChild = e.item(j + 2);
                              value = secondChild.getFirstChild().getNodeValue();
                              appData.appSettings.setApplicationType(value);                              
                            } else
                            if(key.equalsIgnoreCase("applicationVersion")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setApplicationVersion(value);                                
                            } else
                            if(key.equalsIgnoreCase("dbSchemaVersion")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // Version strings, like most values here, are passed to their
                                // setters as raw text; any conversion happens inside
                                // ApplicationPListSettings.
                                appData.appSettings.setDBSchemaVersion(value);                                
                            } else
                            if(key.equalsIgnoreCase("applicationKey")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setApplicationKey(value);                                
                            } else
                            if(key.equalsIgnoreCase("messageSetVersion")) {
                                    
                                    Node secondChild = e.item(j + 2);
                                    value = secondChild.getFirstChild().getNodeValue();
                                    appData.appSettings.setMessageSetVersion(value);                                
                            } else 
                            if(key.equalsIgnoreCase("organizationID")) {
                                
                                // An empty organizationID value element is stored as "0" instead
                                // of failing, and setOrgIDStatus is called only after the ID has
                                // been stored.
                                Node secondChild = e.item(j + 2);
                                if(secondChild.getFirstChild()!=null)
                                    value = secondChild.getFirstChild().getNodeValue();                                
                                else
                                    value="0";

                                appData.appSettings.setOrganizationID(value);
                                appData.appSettings.setOrgIDStatus();
                            } else 
                            if(key.equalsIgnoreCase("programID")) {
                                
                                Node secondChild = e.item(j + 2);
                                // An empty programID value passes null to setProgramID and leaves
                                // isProgramIdExistsInSettings unchanged; "0" sets it false, and
                                // any other text sets it true.
                                value =null;
                                if(secondChild.getFirstChild()!=null)
                                    value = secondChild.getFirstChild().getNodeValue();                                
                                
                                appData.appSettings.setProgramID(value);                                
                        if(value != null) {
                            if(value.equalsIgnoreCase("0")) {
                                appData.isProgramIdExistsInSettings = false;
                            } else {
                                appData.isProgramIdExistsInSettings = true;
                            }
                        }
                            } else
                            if(key.equalsIgnoreCase("hostURL")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setHostURL(value);
                            } else 
                            if(key.equalsIgnoreCase("demoFlag")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setDemoFlag(value);
                            } else
                            if(key.equalsIgnoreCase("runInOfflineMode")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // Either YES or true, ignoring case, turns offline mode on; any
                                // other text, such as 1, turns it off.
                                boolean bValue = ( value.equalsIgnoreCase("YES")
                                                  || value.equalsIgnoreCase("true") ) ? true : false; 
                                appData.appSettings.setRunInOfflineMode(bValue);
                            } else
                            if(key.equalsIgnoreCase("copyrightNotice")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setCopyrightNotice(value);
                            } else 
                            if(key.equalsIgnoreCase("targetColorScheme")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setTargetColorScheme(value);
                            } else
                            if(key.equalsIgnoreCase("demoSplashImageFileName")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setDemoSplashImageFileName(value);
                            } else
                            if(key.equalsIgnoreCase("defaultSplashImageFileName")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setDefaultSplashImageFileName(value);
                             
                            } else 
                            if(key.equalsIgnoreCase("enableContentServices")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // enableContentServices is handed over as text, unlike
                                // enableSettingsPage and contentServicesFile, which are turned
                                // into booleans here.
                                appData.appSettings.setEnableContentServices(value);
                            } else
                            if(key.equalsIgnoreCase("contentServicesBinaryDataThreshold")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // Numeric settings such as this threshold, the intervals, the
                                // slideshow delay and the gallery maximum arrive as strings; this
                                // code does no range or format check.
                                appData.appSettings.setContentServicesBinaryDataThreshold(value);
                            } else
                            if(key.equalsIgnoreCase("enableSettingsPage")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // Only YES, ignoring case, enables the settings page; true or 1
                                // leave it disabled.
                                boolean bValue = (value!=null && value.equalsIgnoreCase("YES")) ? true : false;
                                appData.appSettings.setEnableSettingsPage(bValue);
                            } else 
                            if(key.equalsIgnoreCase("reloadNoticeIntervalInMins")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setReloadNoticeIntervalInMins(value);
                            } else 
                            if(key.equalsIgnoreCase("tableWatermarkBackground")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setTableWatermarkBackground(value);
                            } else 
                            if(key.equalsIgnoreCase("photoEmailBackground")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setPhotoEmailBackground(value);
                            } else 
                            if(key.equalsIgnoreCase("refreshIntervalInSecs")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setRefreshIntervalInSecs(value);
                            } else 
                            if(key.equalsIgnoreCase("slideshowDelay")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setSlideshowDelay(value);
                            } else 
                            if(key.equalsIgnoreCase("photoGalleryMaxImages")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                appData.appSettings.setPhotoGalleryMaxImages(value);
                            } else 
                            if(key.equalsIgnoreCase("contentServicesFile")) {
                                
                                Node secondChild = e.item(j + 2);
                                value = secondChild.getFirstChild().getNodeValue();
                                // This uses the same YES-only test as enableSettingsPage, unlike
                                // runInOfflineMode, which also accepts true.
                                boolean bValue = (value!=null && value.equalsIgnoreCase("YES")) ? true : false;
                                appData.appSettings.setContentServicesFile(bValue);
                            } 
                         } catch (Exception ex) {
                             
                             Tools.print("Error while doing parsing..."+ex.toString()+key);
                         }
                   }
                   else {
                         continue;
                     }
               }
               
               
            }
         }
         catch(Exception ex)
         {
             // Settings stored before the failure remain in appSettings, and the parsed flag stays
             // set, so a partly read file is not parsed again.
             Log.e(TAG, "Error parsing:"+ex.getMessage());  
         }         
    }
}
