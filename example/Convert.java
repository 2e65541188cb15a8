import com.obbetra.pdf2imgapi.Pdf2Img;

/** Renders each page of the PDF args[0] into the image file args[1], format by suffix. */
public class Convert {
	public static void main(String[] args) {
		var pdf = new Pdf2Img();
		System.out.println(Pdf2Img.getProductVersion() + ", licence valid: " + Pdf2Img.getLicenseIsValid());
		// Needs both arguments; with fewer, args[0] or args[1] throws
		// ArrayIndexOutOfBoundsException.
		boolean ok = pdf.convertFile(args[0], args[1], "");
		System.out.println("Pages: " + pdf.getPageCount() + (ok ? ", wrote " + args[1] : ", error " + pdf.getErrorCode() + ": " + pdf.getErrorMessage()));
	}
}
