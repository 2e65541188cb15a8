/* Stand-in for the maker's Pdf2ImgAPI engine, not the real one: pdf2imgapi.c hands it each native call
 * of Pdf2Img and Ocg. It renders with PDFBox and writes with ImageIO. */
package com.obbetra.pdf2imgapi;

import static java.awt.image.BufferedImage.*;

import com.obbetra.Stream;
import java.awt.color.*;
import java.awt.image.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.*;
import org.apache.pdfbox.cos.*;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.*;

public class Pdf2ImgEngine {
	static String version;
	// Settings that the C side reads and writes.
	float XDPI = 72, YDPI = 72, PageXOffs, PageYOffs, PageWidth, PageHeight;
	int BitsPerPixel = 24, BilevelThreshold = 128, ImageQuality = 75, BitmapWidth, BitmapHeight, FitPage, ErrorCode;
	int Dithering, RotateMode, Compression, FillOrder, FilterRatio, ColorSpace, Options, Options2, MinHintingSize;
	boolean Center, PreserveAspectratio = true;
	String ErrorMessage = "";
	org.apache.pdfbox.pdmodel.PDDocument document;
	int page = 1;
	// The started image and its pages; then the written bytes.
	String format, fileName;
	List<BufferedImage> pages;
	byte[] image;

	// An Ocg's entry; a label has no group.
	record Entry(String Name, boolean Label, int Level, PDOptionalContentGroup group, PDOptionalContentProperties properties) {
		boolean getVisible() { return group != null && properties.isGroupEnabled(group); }
		void setVisible(boolean value) { if (group != null) properties.setGroupEnabled(group, value); }
	}

	void initialize(String majorMinMicAdd) { version = majorMinMicAdd; }
	String getProductVersion() { return version; }
	boolean setLicenseKey(String LicenseKey) { return false; }
	boolean getLicenseIsValid() { return false; }
	boolean setsRGBProfile(String FileName) { return isProfile(FileName, ICC_ColorSpace.TYPE_RGB); }
	boolean setCMYKProfile(String FileName) { return isProfile(FileName, ICC_ColorSpace.TYPE_CMYK); }
	boolean isProfile(String FileName, int type) {
		try {
			return ICC_Profile.getInstance(FileName).getColorSpaceType() == type;
		} catch (Exception e) {
			return false;
		}
	}
	boolean setCMSEngine(String Engine) { return Engine.equalsIgnoreCase("lcms"); }

	boolean ok() { return !fail(0, ""); }
	boolean fail(int code, String message) {
		ErrorCode = code;
		ErrorMessage = message;
		return false;
	}

	boolean open(String FileName, String OwnerPassword) {
		try {
			return openMem(Files.readAllBytes(Path.of(FileName)), OwnerPassword);
		} catch (IOException e) {
			return fail(1, "Cannot read " + FileName);
		}
	}
	boolean openStream(Stream CustomStream, String OwnerPassword) {
		byte[] buffer = new byte[(int) CustomStream.getLength()];
		CustomStream.seek(0);
		for (int n = 0, read; n < buffer.length && (read = CustomStream.read(buffer, n, buffer.length - n)) > 0; n += read);
		return openMem(buffer, OwnerPassword);
	}
	boolean openMem(byte[] InputBuffer, String OwnerPassword) {
		try {
			close();
			document = org.apache.pdfbox.Loader.loadPDF(InputBuffer, OwnerPassword);
			page = 1;
			return ok();
		} catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException e) {
			return fail(3, "Wrong password");
		} catch (IOException e) {
			return fail(2, "Not a PDF: " + e.getMessage());
		}
	}
	boolean close() throws IOException {
		if (document != null)
			document.close();
		document = null;
		return ok();
	}
	int getPageCount() { return document == null ? 0 : document.getNumberOfPages(); }

	boolean createImage(String FileName) { return start(FileName.substring(FileName.lastIndexOf('.') + 1), FileName); }
	boolean createImageInMemory(String pFormat) { return start(pFormat.isEmpty() ? "tif" : pFormat, null); }
	boolean start(String format, String FileName) {
		if (!ImageIO.getImageWritersByFormatName(format).hasNext())
			return fail(7, "No writer for " + format);
		this.format = format;
		fileName = FileName;
		pages = new ArrayList<>();
		return ok();
	}
	boolean setPage(int Page) {
		if (document == null)
			return fail(4, "No document open");
		if (Page < 1 || Page > document.getNumberOfPages())
			return fail(6, "No page " + Page);
		page = Page;
		return ok();
	}
	boolean renderPage(int Page) throws IOException {
		if (pages == null)
			return fail(5, "No image started");
		if (!setPage(Page))
			return false;
		if (!List.of(1, 8, 24, 32).contains(BitsPerPixel))
			return fail(9, "No " + BitsPerPixel + " bits per pixel");
		BufferedImage image = render(BitsPerPixel == 32 ? TYPE_INT_ARGB : BitsPerPixel < 24 ? TYPE_BYTE_GRAY : TYPE_INT_RGB);
		if (BitsPerPixel == 1) { // below the threshold black, else white
			var bilevel = new BufferedImage(image.getWidth(), image.getHeight(), TYPE_BYTE_BINARY);
			bilevel.getGraphics().drawImage(new RescaleOp(255, 128 - 255f * BilevelThreshold, null).filter(image, null), 0, 0, null);
			image = bilevel;
		}
		return pages.add(image) && ok();
	}
	// Renders the current page on white, or on transparent where the type has alpha.
	BufferedImage render(int type) throws IOException {
		var box = document.getPage(page - 1).getCropBox();
		float scaleX = XDPI / 72, scaleY = YDPI / 72, pageWidth = box.getWidth(), pageHeight = box.getHeight();
		int width = BitmapWidth > 0 ? BitmapWidth : Math.round((PageWidth > 0 ? PageWidth : pageWidth) * scaleX);
		int height = BitmapHeight > 0 ? BitmapHeight : Math.round((PageHeight > 0 ? PageHeight : pageHeight) * scaleY);
		var image = new BufferedImage(width, height, type);
		var graphics = image.createGraphics();
		graphics.setBackground(new java.awt.Color(type == TYPE_INT_ARGB ? 0 : -1, true));
		graphics.clearRect(0, 0, width, height);
		graphics.translate(PageXOffs * scaleX, PageYOffs * scaleY);
		if (FitPage != 0) {
			scaleX = width / pageWidth;
			scaleY = height / pageHeight;
			if (PreserveAspectratio)
				scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		if (Center)
			graphics.translate((width - pageWidth * scaleX) / 2, (height - pageHeight * scaleY) / 2);
		new org.apache.pdfbox.rendering.PDFRenderer(document).renderPageToGraphics(page - 1, graphics, scaleX, scaleY);
		return image;
	}
	boolean closeImage() {
		if (pages == null || pages.isEmpty())
			return fail(5, "No page rendered");
		var writer = ImageIO.getImageWritersByFormatName(format).next();
		var param = writer.getDefaultWriteParam();
		if (format.matches("(?i)jpe?g")) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(ImageQuality / 100f);
		}
		var bytes = new ByteArrayOutputStream();
		try {
			var out = new javax.imageio.stream.MemoryCacheImageOutputStream(bytes);
			writer.setOutput(out);
			if (format.matches("(?i)tiff?")) {
				writer.prepareWriteSequence(null);
				for (BufferedImage page : pages)
					writer.writeToSequence(new IIOImage(page, null, null), param);
				writer.endWriteSequence();
			} else
				writer.write(null, new IIOImage(pages.get(0), null, null), param);
			out.close();
			image = bytes.toByteArray();
			if (fileName != null)
				Files.write(Path.of(fileName), image);
		} catch (Exception e) {
			return fail(8, e.toString());
		} finally {
			pages = null;
		}
		return ok();
	}
	byte[] getImage() { return image; }
	boolean convertFile(String InputFileName, String OutputFileName, String pFormat) throws IOException {
		boolean ok = open(InputFileName, "") && (pFormat.isEmpty() ? createImage(OutputFileName) : start(pFormat, OutputFileName));
		for (int i = 1; ok && i <= document.getNumberOfPages(); i++)
			ok = renderPage(i);
		return ok && closeImage();
	}
	boolean faxSSetting() { return fax(98); }
	boolean faxHSetting() { return fax(196); }
	boolean fax(float yDpi) {
		setDPI(204);
		YDPI = yDpi;
		BitsPerPixel = 1;
		return true;
	}
	void setDPI(float value) { XDPI = YDPI = value; }
	float getDPI() { return XDPI; }
	void setFitPage(int value) { FitPage = value; }
	boolean getFitPage() { return FitPage != 0; }
	// Nothing here reads rendering properties.
	boolean setRenderingProperty(int whatOption, String propStateToEnableOrDisable) { return true; }
	void clearRenderingProperties() {}

	boolean hasColor(int ColorOffs) throws IOException {
		if (!setPage(page))
			return false;
		var image = render(TYPE_INT_RGB);
		for (int rgb : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())) {
			int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
			if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > ColorOffs)
				return true;
		}
		return false;
	}
	int getUnsupportedFeatures() {
		var form = document.getDocumentCatalog().getAcroForm();
		return form != null && form.xfaIsDynamic() ? 1 : 0;
	}

	// The entries of /Order (a nested array one level deeper), else of /OCGs.
	List<Entry> entries() {
		List<Entry> list = new ArrayList<>();
		var properties = document.getDocumentCatalog().getOCProperties();
		if (properties != null) {
			COSArray order = properties.getCOSObject().getCOSDictionary(COSName.D).getCOSArray(COSName.ORDER);
			add(list, order != null ? order : properties.getCOSObject().getCOSArray(COSName.OCGS), 0, properties);
		}
		return list;
	}
	void add(List<Entry> list, COSArray order, int level, PDOptionalContentProperties properties) {
		for (int i = 0; i < order.size(); i++) {
			COSBase item = order.getObject(i);
			if (item instanceof COSArray nested)
				add(list, nested, level + 1, properties);
			else if (item instanceof COSString label)
				list.add(new Entry(label.getString(), true, level, null, properties));
			else if (item instanceof COSDictionary dictionary) {
				var group = new PDOptionalContentGroup(dictionary);
				list.add(new Entry(group.getName(), false, level, group, properties));
			}
		}
	}
	int getOcgCount() { return entries().size(); }
	Object getOcg(int Index) {
		List<Entry> list = entries();
		return Index >= 0 && Index < list.size() ? list.get(Index) : null;
	}
}
