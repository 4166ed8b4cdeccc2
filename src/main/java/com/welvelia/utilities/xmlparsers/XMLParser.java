/*
 * Runs a SAX handler over XML from a URL or a local file path, using one namespace-aware parser
 * with external entities disabled. For URLs starting with "http", the response is downloaded into
 * the parsing cache file, parsed from there and then deleted. A RequestLogRow records the request,
 * the size, the handler stats or the error.
 */
package com.welvelia.utilities.xmlparsers;

import android.content.Context;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.RequestLogRow;
import com.welvelia.dataaccess.xmlparsers.BaseXCOParser;
import com.welvelia.net.HTTPHelper;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

	static public String requestDate = "0";
	public static long requestTimeInMillis = 0;

	public void parse(String url, BaseXCOParser xmlParser, Context context)
			throws Exception, ParserConfigurationException, SAXException,
			FactoryConfigurationError, IOException {

		CApplicationData.getInstance();
		// Encoded spaces become literal spaces before the URL is logged, downloaded or opened as a
		// file.
		url = Tools.Replace(url, "%20", " ");

		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handlers match on local names, which a parser gives only when namespace-aware.
		spf.setNamespaceAware(true);
		// Do not resolve external entities; parsers that don't know these
		// features are left as they are.
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		SAXParser sp;

		sp = spf.newSAXParser();

		if (url.startsWith("http"))
		{
			RequestLogRow requestLogRow = new RequestLogRow();

			try {
				String[] sUrl = url.split("/");
				String sRequest = sUrl[4];

				for (int i = 5; i < sUrl.length; i++)
					sRequest += "/" + sUrl[i];

				requestLogRow.populateWithURLRequestInfoAndInsert(sRequest);

				// Caching of the response and reading from cache.
				String cacheFilePath = FilesStorage.getParsingCachePath();
				File f = new File(cacheFilePath);

				HTTPHelper h = new HTTPHelper(cacheFilePath);
				h.DownloadURLAsByteArray(url);

				// The size is read after the download has written the cache file; File.length
				// gives 0 if no file exists.
				requestLogRow.updateSuccessAndCommsStats((int) f.length());

				FileInputStream fis = new FileInputStream(f);
				try {
					sp.parse(new InputSource(fis), xmlParser);
				} finally {
					fis.close();
				}

				// Reached only after a parse without exceptions, so a failed download or parse
				// leaves the cache file in place.
				if (f.exists())
					f.delete();

				requestLogRow.updateHandlerStats();
			} catch (Exception e) {
				e.printStackTrace();

				requestLogRow.updateWithError(e.toString());

				// Rethrown after logging so the caller still sees the failure.
				throw e;

			}
		} else
			// Local file
			sp.parse(new File(url), xmlParser);
	}
}
