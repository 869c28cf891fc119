/*
 * Builds a full vpath from server, area path and area-relative file, prints the parts it reports,
 * then round-trips non-ASCII text through the Base64 and URL/UTF-8 string codecs.
 */
import com.melvaza.sharedutils100.TFullVPath;
import com.melvaza.sharedutils100.codec.Base64Codec;
import com.melvaza.sharedutils100.codec.URLUTF8Codec;

public class Example {
	public static void main(String[] args) {
		// The three parts join into "//server/store/main/dev/WORKAREA/alice/docs/readme.txt", so
		// the branch reads "main/dev".
		TFullVPath path = new TFullVPath("//server", "/store/main/dev/WORKAREA/alice", "docs/readme.txt");
		System.out.println("path:   " + path);
		System.out.println("server: " + path.GetServerName());
		System.out.println("store:  " + path.GetStoreName());
		System.out.println("branch: " + path.GetBranchName());
		System.out.println("area:   " + path.GetAreaName());
		System.out.println("file:   " + path.GetAreaRelativePath());

		String text = "Grüße aus Köln";
		String base64 = Base64Codec.encode(text);
		System.out.println("Base64:   " + base64 + " -> " + Base64Codec.decode(base64));
		String url = URLUTF8Codec.encodeString(text);
		System.out.println("URL/UTF8: " + url + " -> " + URLUTF8Codec.decodeString(url));
	}
}
