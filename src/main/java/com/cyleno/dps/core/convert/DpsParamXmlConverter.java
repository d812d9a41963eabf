/*
 * Reads a ';'-separated DPS parameter table and builds a dom4j document with a dm:document root
 * and one model element. Each non-comment line becomes a map from field name to column text, keyed
 * by column position. A first pass over these maps creates an object element for every name ending
 * in '.'. A second pass attaches each remaining name as a parameter under the object that matches
 * its prefix. Unknown columns, unknown type codes and non-numeric types are wrapped in
 * ConvertException.
 */
package com.cyleno.dps.core.convert;

import com.cyleno.dps.core.exceptions.ConvertException;
import com.cyleno.dps.core.exceptions.UnknownParameter;
import com.cyleno.dps.core.exceptions.UnknownParameterType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/******************************************************************************
 * Class aimed to convert DPS cpe parameters database file into xml file
 * according to better parameters description.
 *
 ***** */
public class DpsParamXmlConverter {

    /**************************************************************************
     * @brief Decodes the column index of a DPS database line to the name of
     *        the parameter field stored in that column.
     * @param id - column index within a ';'-separated line;
     * @return field name for this column.
     *
     ***** */
    private static String decodeParameterName(int id) throws UnknownParameter {
        // The column position sets the field name; index 11 or higher matches no case and throws,
        // so a line may hold at most eleven columns.
        String result = "";
        switch (id) {
            case 0: result = "name";             break;
            case 1: result = "type";             break;
            case 2: result = "instance";         break;
            case 3: result = "notification";     break;
            case 4: result = "maxNotification";  break;
            case 5: result = "reboot";           break;
            case 6: result = "initIdx";          break;
            case 7: result = "getIdx";           break;
            case 8: result = "setIdx";           break;
            case 9: result = "accessList";       break;
            case 10: result = "defaultValue";    break;
        }
        if (result.isEmpty()) {
            throw new UnknownParameter("Unknown parameter with index = " + id);
        }
        return result;
    }

    /**************************************************************************
     * @brief Decodes DPS parameter type index to string value.
     * @param paramTypeIdx - type of parameter according to DPS database.
     * @return parameter type label that used for xml-tag: "boolean",
     *         "unsignedInt".
     *
     ***** */
    private static String decodeParameterType(int paramTypeIdx) throws UnknownParameterType {
        // Each label has two numeric codes; any other value, negatives included, leaves the result
        // empty and throws.
        String result = "";
        switch (paramTypeIdx) {
            case 6:
            case 103: result = "string"; break;

            case 7 :
            case 104 : result = "int"; break;

            case 9 :
            case 106 : result = "unsignedInt"; break;

            case 11 :
            case 108 : result = "dateTime"; break;

            case 12 :
            case 109 : result = "base64"; break;

            case 18 :
            case 115 :result = "boolean"; break;
        }
        if (result.isEmpty()) {
            throw new UnknownParameterType("Unknown parameter type: "
                    + paramTypeIdx);

        }
        return result;
    }
    
    /**
     * The returned document is not written anywhere; the caller serialises it.
     */
    public static Document dpsParamToXml(String dpsParamPath, String modelName) throws IOException, 
                                                                                       NumberFormatException, 
                                                                                       ConvertException {
        
        // InputStreamReader without a charset decodes the file with the platform default encoding.
        FileInputStream fis = new FileInputStream(dpsParamPath);
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("dm:document");
        root.addAttribute("spec", "http://tempuri.org");
        root.addAttribute("xmlns:dm", "urn:broadband-forum-org:cwmp:datamodel-1-2");
        root.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.addAttribute("xsi:schemaLocation",
                "urn:broadband-forum-org:cwmp:datamodel-1-2 data/cwmp-datamodel-1-2-cyleno.xsd cwmp-datamodel-1-2-cyleno.xsd");
        // root is reassigned to the model element, so every object element created later is nested
        // inside model, not directly under dm:document.
        root = root.addElement("model");
        root.addAttribute("name", modelName);
        List<Map<String, String>> data = new ArrayList<>();
        // line starts empty, so the first loop pass only reads. The first file line is then
        // processed with lineNumber 1, which makes error messages 1-based.
        String line = "";
        
        int lineNumber = 0;
        do {
            // Lines starting with '#' and empty lines are skipped; a line holding only spaces is
            // not empty and is parsed.
            if (!line.startsWith("#") && !line.isEmpty()) {
                Map<String, String> entry = new HashMap<>();
                // split drops trailing empty fields. For example "A.b;7;;" yields only two
                // columns, so later fields can be missing from the map, which is why defaultValue
                // and accessList are checked with containsKey.
                String[] paramList = line.split(";");
                int paramId = 0;
                for (String param : paramList) {
                    try {
                        entry.put(decodeParameterName(paramId++), param);
                    } catch (Exception e) {
                        System.out.println("line " + lineNumber + ": Unknown parameter name");
                        System.out.println("\t" + line);
                        throw new ConvertException(e);
                    }

                }
                data.add(entry);
            }
            line = in.readLine();
            lineNumber++;
        } while (line != null);
        
        Map<String,Element> objects = new HashMap<>();
        
        // First pass: every row whose name ends in '.' and whose type is not "99" becomes an
        // object. It is keyed by its raw name so the second pass can find it.
        for(Map<String, String> entry : data) {
            if ((!entry.get("type").equals("99"))
                    && (entry.get("name").endsWith("."))) {
                Element e = root.addElement("object");
                // Every ".0." is replaced, e.g. "Device.Hosts.0." becomes "Device.Hosts.{i}.".
                e.addAttribute("base", entry.get("name").replace(".0.", ".{i}."));
                e.addAttribute("access", "readOnly");
                e.addAttribute("minEntries", "1");
                e.addAttribute("maxEntries", "unbounded");
                objects.put(entry.get("name"),e);
            }
        }

        // Second pass: because all objects already exist, a parameter row may appear before its
        // object row in the file.
        for (Map<String, String> entry : data) {
            if (!entry.get("name").endsWith(".")) {
                String name = entry.get("name");
                // The name splits at its last dot: "Device.Hosts.0.Name" gives object
                // "Device.Hosts.0." and base "Name". That prefix must match an object row from the
                // first pass.
                String objectName = name.substring(0, name.lastIndexOf(".") + 1);
                Element e = objects.get(objectName).addElement("parameter");
                e.addAttribute("base", name.substring(name.lastIndexOf(".") + 1));
                e.addAttribute("access", "readOnly");
                e.addAttribute("notification", entry.get("notification"));
                // Notification value "3" also adds alwaysInclude="true".
                if (entry.get("notification").equals("3")) {
                    e.addAttribute("alwaysInclude", "true");
                }
                e.addAttribute("maxNotification", entry.get("maxNotification"));
                e.addAttribute("instance",entry.get("instance"));
                e.addAttribute("reboot", entry.get("reboot"));
                e.addAttribute("initIdx", entry.get("initIdx"));
                e.addAttribute("getIdx", entry.get("getIdx"));
                e.addAttribute("setIdx", entry.get("setIdx"));

                // An empty type column produces no syntax element and therefore no default either.
                if (!entry.get("type").isEmpty()) {
                    Element syntax = e.addElement("syntax");
                    try {
                        // A non-numeric type fails in parseInt, and an unknown code fails in
                        // decodeParameterType; both end as ConvertException.
                        syntax.addElement(decodeParameterType(Integer.parseInt(entry.get("type"))));
                    } catch (Exception ex) {
                         System.out.println("Unknown parameter type " + entry.get("type") + " for " + name);
                         throw new ConvertException(ex);
                    }
                    if(entry.containsKey("defaultValue")) {
                        // A default is marked "object" when the parent name ends in ".0." (e.g.
                        // "Device.Hosts.0.") and "factory" otherwise.
                        String type = (objectName.endsWith(".0."))?"object":"factory";
                        Element value = syntax.addElement("default");
                        value.addAttribute("type", type);
                        value.addAttribute("value", entry.get("defaultValue"));
                    }
                }


                if (entry.containsKey("accessList")) {
                    if (!entry.get("accessList").isEmpty()) {
                        Element accessList = e.addElement("accessList");
                        // Entries are comma-separated and empty pieces are skipped, so "a,,b"
                        // gives two entry elements.
                        for (String le : entry.get("accessList").split(",")){
                            if(!le.isEmpty()){
                                Element listEntry = accessList.addElement("entry");
                                listEntry.setText(le);
                            }
                        }
                    }
                }
            }
        }
            
        return doc;
    }
}
