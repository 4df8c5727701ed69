package com.ixletra.odianews.keyboard;

import android.content.Context;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The CommonFunctions class consists of methods and keyboard state that can be used all over the application. For example Xml saving methods.
 */
public class CommonFunctions {

    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    public static String tempFile = Environment.getExternalStorageDirectory() + File.separator + "odia_temp.txt";
    public static int arrayIndex;
    /**
     * Static, so one keyboard state is shared by every user of this class.
     */
    public static boolean englishFlag = false, easyFlag = false, phoneticFlag = false, inscriptFlag = false, alphabeticFlag = false;

    public CommonFunctions() {

    }


    /**
     * This function saves the xml document 'doc' to the storage.
     *
     * @param path the path where the xml file is to be saved.
     * @param doc  the xml document that is to be saved.
     */
    public static void saveXML(String path, Document doc) throws Exception {
        // Writes the whole DOM to the file at path, replacing its contents; any failure is thrown
        // to the caller.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(new File(path));
        transformer.transform(source, result);
    }


    /**
     * Produces a document holding only an empty root element and writes it to path, replacing any
     * existing file.
     */
    public static void createNoteXmlwithDOM(String rootName, String path)
            throws Exception {
        // Create document
        Document doc = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().newDocument();

        // Create root:
        Element root = doc.createElement(rootName);
        doc.appendChild(root);


        //save the file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(new File(path));
        transformer.transform(source, result);
    }


    /**
     * True only for LANG_COUNTRY_AVAILABLE; LANG_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE both
     * give false.
     */
    public static boolean checkTestToSpeechResult(Context context,
                                                  int resultCode) {
        return resultCode == TextToSpeech.LANG_COUNTRY_AVAILABLE;
    }
}
