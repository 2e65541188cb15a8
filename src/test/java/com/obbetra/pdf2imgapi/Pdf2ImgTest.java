/*
 * Tests Pdf2Img by opening, rendering and colour-checking one PDF that pdf() builds with PDFBox
 * and saves to a temporary file. The file is opened by path, by byte array and through a Stream.
 * error() asserts that a call returned false and returns the error code it left, so each failure
 * case is checked as a number.
 */
package com.obbetra.pdf2imgapi;

import static org.junit.Assert.*;
import java.awt.color.*;
import java.io.*;
import java.nio.file.*;
import java.util.List;
import javax.imageio.*;
import org.apache.pdfbox.cos.*;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.encryption.*;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.*;
import org.junit.Test;

public class Pdf2ImgTest {
	// Two pages marked red in group A, /Order [A ["L" A]], dynamic XFA, owner password "o".
	static String pdf() throws IOException {
		var d = new PDDocument();
		var c = d.getDocumentCatalog();
		var a = new PDOptionalContentGroup("A");
		c.setOCProperties(new PDOptionalContentProperties());
		c.getOCProperties().addGroup(a);
		// Flattened, this /Order gives three entries: A at level 0, then label "L" and A again at
		// level 1. colour() checks this through getOcgCount, getLabel and getLevel.
		c.getOCProperties().getCOSObject().getCOSDictionary(COSName.D).setItem(COSName.ORDER,
			new COSArray(List.of(a, new COSArray(List.of(new COSString("L"), a)))));
		var form = new COSDictionary();
		// An XFA entry on a form with no fields counts as dynamic XFA in PDFBox, so colour()
		// expects one unsupported feature.
		form.setItem(COSName.XFA, new COSArray());
		c.getCOSObject().setItem(COSName.ACRO_FORM, form);
		var page = new PDPage();
		try (var s = new PDPageContentStream(d, page)) {
			// The red square is drawn only inside group A, so hiding A leaves the page without
			// colour.
			s.beginMarkedContent(COSName.OC, a);
			s.setNonStrokingColor(1f, 0f, 0f);
			s.addRect(0, 0, 9, 9);
			s.fill();
			s.endMarkedContent();
		}
		d.addPage(page);
		d.addPage(page);
		d.protect(new StandardProtectionPolicy("o", "", new AccessPermission()));
		String file = File.createTempFile("test", ".pdf").getPath();
		d.save(file);
		return file;
	}

	static int error(Pdf2Img p, boolean result) {
		assertFalse(result);
		return p.getErrorCode();
	}

	@Test
	public void opens() throws IOException {
		assertEquals("5.6.0.0", Pdf2Img.getProductVersion());
		// Both calls must return false, because a true from either one fails the assertion.
		assertFalse(Pdf2Img.setLicenseKey("key") || Pdf2Img.getLicenseIsValid());
		var file = pdf();
		var bytes = Files.readAllBytes(Path.of(file));
		assertEquals(2, new Pdf2Img(file, "").getPageCount());
		var p = new Pdf2Img(bytes, "o");
		assertTrue(p.close() && p.getPageCount() == 0);
		assertTrue(p.openStream(new com.obbetra.Stream() {
			// The read position starts at 9, not 0, so the bytes come out right only if the caller
			// seeks to 0 before reading.
			int position = 9;
			public long getLength() { return bytes.length; }
			public boolean seek(long to) { position = (int) to; return true; }
			public int read(byte[] buffer, int offset, int length) {
				// This copies exactly the requested length and never returns -1, so the caller
				// must not ask for more bytes than remain.
				System.arraycopy(bytes, position, buffer, offset, length);
				return length;
			}
		}, "o"));
		// Error codes are 1 for an unreadable path, 2 for bytes that are not a PDF, and 3 for a
		// wrong password.
		assertEquals(1, error(p, p.open("/none", "")));
		assertEquals(2, error(p, p.openMem(new byte[9], "")));
		assertEquals(3, error(p, p.open(file, "wrong")));
		p.destroyObject();
		p.destroyObject();
	}

	@Test
	public void renders() throws IOException {
		var file = pdf();
		var p = new Pdf2Img();
		assertTrue(p.convertFile(file, file + ".tif", ""));
		var tiff = ImageIO.getImageReadersByFormatName("tif").next();
		tiff.setInput(ImageIO.createImageInputStream(new File(file + ".tif")));
		assertEquals(2, tiff.getNumImages(true));
		// Fax setting: 98 dpi vertically on a Letter page, 792 pt tall, gives 792 × 98 / 72 = 1078
		// rows at 1 bit per pixel.
		p.faxSSetting();
		assertTrue(p.createImageInMemory("png") && p.renderPage(2) && p.closeImage());
		var image = ImageIO.read(new ByteArrayInputStream(p.getImage()));
		assertEquals(1078, image.getHeight());
		assertEquals(1, image.getColorModel().getPixelSize());
		assertEquals(5, error(p, p.renderPage(1)));
		// A name with no known image suffix gives code 7.
		assertEquals(7, error(p, p.createImage("x")));
		// The image file is only written at closeImage, so an unwritable path is accepted here.
		// The failure shows up as code 8 once the image is closed.
		p.createImage("/none/x.png");
		assertEquals(6, error(p, p.renderPage(3)));
		assertEquals(8, error(p, p.renderPage(1) && p.closeImage()));
	}

	@Test
	public void colour() throws IOException {
		String icc = Files.write(Files.createTempFile("test", ".icc"), ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()).toString();
		assertTrue(Pdf2Img.setsRGBProfile(icc) && Pdf2Img.setCMSEngine("LCMS"));
		// The sRGB profile is rejected as CMYK, and so are a missing file and an unknown engine
		// name.
		assertFalse(Pdf2Img.setCMYKProfile(icc) || Pdf2Img.setsRGBProfile("/none") || Pdf2Img.setCMSEngine("x"));
		var p = new Pdf2Img();
		assertEquals(4, error(p, p.hasColor(0)));
		p.open(pdf(), "");
		assertEquals(1, p.getUnsupportedFeatures());
		assertEquals(3, p.getOcgCount());
		Ocg a = p.getOcg(0);
		assertEquals("A", a.getName());
		assertTrue(p.getOcg(1).getLabel());
		assertEquals(1, p.getOcg(2).getLevel());
		assertNull(p.getOcg(3));
		assertTrue(p.hasColor(0));
		// The Ocg fetched earlier acts on the open document, so hiding it removes the red square.
		a.setVisible(false);
		assertFalse(p.hasColor(0));
	}
}
