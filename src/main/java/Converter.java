/*
 * Turns a DPS *.param file into an XML data model document and writes it to "<model_name>.xml" in
 * the working directory. With the "-zip" flag it also writes "<model_name>.zip". The document is
 * built once by DpsParamXmlConverter.dpsParamToXml, and each output file serialises that same
 * in-memory document. Any failure is reported on the console rather than passed out of main.
 */
import com.cyleno.dps.core.convert.DpsParamXmlConverter;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/******************************************************************************
 * @brief Console tool that converts a DPS *.param file into an xml data model
 *        file and optionally a zip archive of it.
 *
 ***** */
public class Converter {

    /**************************************************************************
     * @brief Prints help message to console.
     *
     ***** */
    public static void printUsage() {
        System.out.println("Usage: conv dps.param model_name [-zip]");
        System.out.println("dps.param  - path to *.param file;");
        System.out.println("model_name - name of described device model "
                + "(for <model/> tag in xml-file );");
        System.out.println("[-zip]     - allows to create archived version"
                + " of xml (zip-file) beside regular xml-file.");
    }

    /**************************************************************************
     * @brief Main activity of converter;
     *
     * @param args - console arguments: param file path, model name and
     *               optional "-zip" flag.
     *
     ***** */
    public static void main(String[] args) {
        // With fewer than two arguments only the usage text is printed, and no file is read or
        // written.
        if (args.length < 2) {
            printUsage();
        } else {
            try {
                
                String modelName = args[1];
                Document doc = DpsParamXmlConverter.dpsParamToXml(args[0], modelName);
                // Two-space indentation with new lines on; the XML file and the zip entry share
                // this format, so both get the same layout.
                OutputFormat format = new OutputFormat("  ", true);
                // The output is named after the model and placed in the working directory; an
                // existing file of that name is overwritten.
                FileOutputStream fosXml = new FileOutputStream(modelName + ".xml");
                XMLWriter writer = new XMLWriter(fosXml, format);
                writer.write(doc);
                fosXml.close();
                System.out.println(modelName + ".xml was created at the current directory");
                // The archive is made only when there are exactly three arguments and the third is
                // "-zip"; a fourth argument or any other flag skips it silently.
                if ((args.length == 3) && (args[2].equals("-zip"))) {
                    FileOutputStream fosZip = new FileOutputStream(modelName + ".zip");
                    ZipOutputStream zip = new ZipOutputStream(fosZip);

                    // The single entry takes the XML file's name, and the document is serialised
                    // again into the entry rather than copied from the file on disk.
                    ZipEntry zipEntry = new ZipEntry(modelName + ".xml");
                    zip.putNextEntry(zipEntry);
                    writer = new XMLWriter(zip, format);
                    writer.write(doc);
                    // Closing the ZipOutputStream finishes the entry and also closes fosZip.
                    zip.close();
                    System.out.println(modelName + ".zip was created at the current directory");
                }
                
            } catch (Exception e) {
                // Any failure is reported here and main returns normally, so an XML file written
                // before a zip error stays on disk.
                System.out.println("Error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
