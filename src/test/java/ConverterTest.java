/*
 * Checks that DpsParamXmlConverter.dpsParamToXml turns the sample parameter file into a data-model
 * XML document, and that Converter.main writes that XML, and optionally a zip, or prints usage or
 * an error line. runMain captures what main prints so its console output can be asserted. The
 * converter is called directly for the structure checks and the exception types, and main is
 * called for the side effects and messages. Output files are written relative to the working
 * directory, which the main test then reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cyleno.dps.core.convert.DpsParamXmlConverter;
import com.cyleno.dps.core.exceptions.ConvertException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipFile;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;

/******************************************************************************
 * @brief Tests of conv: conversion of example/device.param, the console start
 *        and the failures on bad input. Surefire runs them in target/test-run.
 *
 ***** */
public class ConverterTest {

    /**
     * The sample is resolved against the basedir system property so the tests find it whatever the
     * working directory is; if the property is unset, the path stays relative.
     */
    private static final String EXAMPLE =
            new File(System.getProperty("basedir"), "example/device.param").getPath();

    /**************************************************************************
     * @brief Runs Converter.main and returns what it printed.
     * @param args - console arguments.
     *
     ***** */
    private static String runMain(String... args) {
        // System.out is global, so it is swapped for a buffer and restored in finally; otherwise
        // an exception from main would leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes sure each println reaches the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            Converter.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void convertsExample() throws Exception {
        Document doc = DpsParamXmlConverter.dpsParamToXml(EXAMPLE, "Demo");
        Element root = doc.getRootElement();
        assertEquals("dm:document", root.getName());
        assertEquals("urn:broadband-forum-org:cwmp:datamodel-1-2", root.attributeValue("xmlns:dm"));
        Element model = root.element("model");
        assertEquals("Demo", model.attributeValue("name"));

        // The sample yields three objects; index 0 is not examined, and 1 and 2 are the DeviceInfo
        // and Hosts objects.
        List<?> objects = model.elements("object");
        assertEquals(3, objects.size());
        Element info = (Element) objects.get(1);
        Element hosts = (Element) objects.get(2);
        assertEquals("Device.DeviceInfo.", info.attributeValue("base"));
        assertEquals("Device.Hosts.{i}.", hosts.attributeValue("base"));

        Element version = info.element("parameter");
        assertEquals("SoftwareVersion", version.attributeValue("base"));
        assertEquals("2", version.attributeValue("notification"));
        // A disabled flag is expected to be left out entirely rather than written as false.
        assertNull(version.attributeValue("alwaysInclude"));
        assertEquals("1", version.attributeValue("initIdx"));
        assertEquals("2", version.attributeValue("getIdx"));
        assertEquals("factory", version.element("syntax").element("default").attributeValue("type"));
        assertEquals("1.0", version.element("syntax").element("default").attributeValue("value"));
        assertNotNull(version.element("syntax").element("string"));
        List<?> entries = version.element("accessList").elements("entry");
        assertEquals("Subscriber", ((Element) entries.get(0)).getText());
        assertEquals("ACS", ((Element) entries.get(1)).getText());

        Element active = hosts.element("parameter");
        assertEquals("true", active.attributeValue("alwaysInclude"));
        assertEquals("5", active.attributeValue("setIdx"));
        assertNotNull(active.element("syntax").element("boolean"));
        assertEquals("object", active.element("syntax").element("default").attributeValue("type"));
        // With no access entries, the accessList element must be absent, not empty.
        assertNull(active.element("accessList"));
    }

    @Test
    public void mainWritesXmlAndZip() throws Exception {
        // With -zip, main is expected to write ZipModel.xml and ZipModel.zip into the working
        // directory.
        String out = runMain(EXAMPLE, "ZipModel", "-zip");
        assertTrue(out, out.contains("ZipModel.zip was created"));
        byte[] xml = Files.readAllBytes(Paths.get("ZipModel.xml"));
        assertTrue(new String(xml).contains("<model name=\"ZipModel\">"));
        try (ZipFile zip = new ZipFile("ZipModel.zip")) {
            // The archive must hold exactly one entry, whose bytes equal the standalone XML file.
            assertEquals(1, zip.size());
            assertEquals(new String(xml),
                    new String(zip.getInputStream(zip.getEntry("ZipModel.xml")).readAllBytes()));
        }
    }

    @Test
    public void mainWithoutModelPrintsUsage() {
        // With the model name missing, main prints the usage line instead of converting.
        assertTrue(runMain(EXAMPLE).startsWith("Usage: conv dps.param model_name [-zip]"));
    }

    @Test
    public void badInputFails() throws Exception {
        Path unknownType = Files.createTempFile("type", ".param");
        // The second line carries type code 77, which must be rejected with ConvertException.
        Files.writeString(unknownType, "Device.;100\nDevice.X;77;0;0;2;0;0;0;0\n");
        Path tooManyColumns = Files.createTempFile("columns", ".param");
        // Splitting on semicolons gives twelve fields here, including two empty ones, which must
        // also be rejected.
        Files.writeString(tooManyColumns, "Device.;100;0;0;2;0;0;0;0;;;extra\n");
        String missing = "missing.param";

        assertThrows(ConvertException.class,
                () -> DpsParamXmlConverter.dpsParamToXml(unknownType.toString(), "M"));
        assertThrows(ConvertException.class,
                () -> DpsParamXmlConverter.dpsParamToXml(tooManyColumns.toString(), "M"));
        // A missing file surfaces as IOException, not wrapped in ConvertException.
        assertThrows(IOException.class, () -> DpsParamXmlConverter.dpsParamToXml(missing, "M"));
        // For each bad input, main must catch the failure and print an Error line instead of
        // propagating it.
        for (String path : new String[] {unknownType.toString(), tooManyColumns.toString(), missing}) {
            assertTrue(runMain(path, "Bad").contains("Error: "));
        }
    }
}
