/*
 * Loads the app's metadata and verse text from XML files in the app's files directory. Small
 * metadata files under files/meta (chapters, parts, fonts, recitors, versions, language
 * configuration) are parsed whole with DOM into maps keyed by index, while the large per-language
 * verse files under files/languages and the bundled tracks resource are streamed with a pull
 * parser. Several methods also write shared state: SharedData language indexes and objects,
 * fontsMeta, versions, and file versions stored in app preferences. The chapter, part and verse
 * readers look languages up in SharedData.languages by the SharedData indexes that GetLanguages
 * sets, so the language map and indexes must be in place before those are called. ParsePart is the
 * shared engine that merges up to four language files, by slot number, into one list of chapters
 * and verses.
 */
package com.ralralor.irfanulquran.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQArabicAya;
import com.ralralor.irfanulquran.data.IQAudioTrack;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontMeta;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.data.IQVersion;
import com.ralralor.irfanulquran.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no fields; every method is static and shares state only through SharedData and the
 * preferences object it returns.
 */
public class XMLParser {

	/**
	 * Builds a map of IQChapter keyed by sura index from suras.cdr. Fixed attributes fill the
	 * index, first verse, verse and ruku counts, names, type and revelation order. Up to four
	 * localized names come from attributes whose names each selected language gives through
	 * getXmlAttribueNameForChapters. Returns null when the file cannot be opened or parsed; if a
	 * sura fails midway, the map built so far is returned.
	 */
	public static Map<Integer, IQChapter> GetChapters(Context context) {
		
		// These lookups run outside the try, so a language missing from SharedData.languages at
		// any of these indexes throws to the caller instead of being printed.
		String defaultNameAttribute = SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlAttribueNameForChapters();
	    String primaryNameAttribute = SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlAttribueNameForChapters();
	    String secondaryNameAttribute =  SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlAttribueNameForChapters();
	    // The English name attribute always comes from the language at 1, whatever the user
	    // selected.
	    String englishNameAttribute = SharedData.languages.get(1).getXmlAttribueNameForChapters();
	    
		// Stays null, and null is returned, if opening or parsing fails before the loop starts.
		Map<Integer, IQChapter> chapters = null;
		try {
			FileInputStream fstream = new FileInputStream(
					"/data/data/com.ralralor.irfanulquran/files/meta/suras.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fstream);
			fstream.close();
			doc.normalize();

			// The first suras element must carry a numeric fileversion: an absent one reads as an
			// empty string, parseFloat throws, and the method returns null. A value of 0 or below
			// is parsed but not stored.
			Element suras = (Element) doc.getElementsByTagName("suras").item(0);
			float fileverion = Float.parseFloat(suras.getAttribute("fileversion"));
			if (fileverion > 0) {
				SharedData.getAppPreferences(context).putFloat("suras", fileverion);
			}
			
			NodeList listOfSuras = doc.getElementsByTagName("sura");
			chapters = new HashMap<Integer, IQChapter>();
			for (int s = 0; s < listOfSuras.getLength(); s++) {
				IQChapter chapter = new IQChapter();
				Element sura = (Element) listOfSuras.item(s);

				// DOM getAttribute returns an empty string rather than null for an absent
				// attribute, so a sura lacking index, ayaindexinquran, ayas, order or rukus makes
				// parseInt throw; the loop then ends and only the earlier suras remain in the map.
				// Absent string attributes store empty strings.
				if (sura.getAttribute("index") !=null)
					chapter.setIndex(Integer.parseInt( sura.getAttribute("index")));
				if(sura.getAttribute("ayaindexinquran") !=null)
					chapter.setAyaIndexInQuran(Integer.parseInt(sura.getAttribute("ayaindexinquran")));
				
				if (sura.getAttribute("ayas") != null)
					chapter.setAyaCount(Integer.parseInt(sura.getAttribute("ayas")));
				if (sura.getAttribute("tname") != null)
					chapter.setRomanName(sura.getAttribute("tname"));
				if (sura.getAttribute("name") != null)
					chapter.setArabicName(sura.getAttribute("name"));

				if (sura.getAttribute("type") !=null)
					chapter.setType( sura.getAttribute("type"));
				if (sura.getAttribute("order") !=null)
					chapter.setRevelationOrder(Integer.parseInt(sura.getAttribute("order")));
				if (sura.getAttribute("urdumeanings") !=null)
					chapter.setUrduMeaning( sura.getAttribute("urdumeanings"));
				
				if(sura.getAttribute("rukus") !=null)
					chapter.setTotalRukuCount(Integer.parseInt(sura.getAttribute("rukus")));

				// A language whose chapter attribute name is null or empty leaves that name slot
				// untouched; otherwise the sura's value is stored, or an empty string when the
				// sura lacks that attribute.
				if (defaultNameAttribute != null && !defaultNameAttribute.equals("")) {
					chapter.setNameLanguageOne(sura.getAttribute(defaultNameAttribute));
				}
				if (primaryNameAttribute != null && !primaryNameAttribute.equals("")) {
					chapter.setNameLanguageTwo(sura.getAttribute(primaryNameAttribute));
				}
				if (secondaryNameAttribute != null && !secondaryNameAttribute.equals("")) {
					chapter.setNameLanguageThree(sura.getAttribute(secondaryNameAttribute));
				}
				if (englishNameAttribute != null && !englishNameAttribute.equals("")) {
					chapter.setEnglishName(sura.getAttribute(englishNameAttribute));
				}
				if (sura.getAttribute("tags") !=null)
					chapter.setTags( sura.getAttribute("tags"));

				// Keyed by index, so a later sura with the same index replaces the earlier one.
				chapters.put(chapter.getIndex(), chapter);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/**
	 * Builds a map of IQFontMeta keyed by font id from fonts.cdr and also publishes it as
	 * SharedData.fontsMeta. Only the listed checked and argument exceptions are caught and
	 * printed; others, such as a NullPointerException or ClassCastException, reach the caller
	 * before SharedData.fontsMeta is assigned.
	 */
	public static Map<Integer, IQFontMeta> GetFontsMeta(Context context) {

		HashMap<Integer, IQFontMeta> fonts = null;
		try {
			FileInputStream stream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/meta/fonts.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(stream);
			stream.close();
			doc.normalize();
			NodeList fontNodeList = doc.getElementsByTagName("font");
			fonts = new HashMap<Integer, IQFontMeta>();
			for (int index = 0; index < fontNodeList.getLength(); index++) {
				IQFontMeta font = new IQFontMeta();
				Element fontElement = (Element) fontNodeList.item(index);
				// Each attribute is read only when present, so a missing one keeps IQFontMeta's
				// own default instead of failing as in GetChapters.
				if (fontElement.hasAttribute("id"))
					font.setItemId(Integer.parseInt(fontElement.getAttribute("id")));

				if (fontElement.hasAttribute("name"))
					font.setName(fontElement.getAttribute("name"));

				if (fontElement.hasAttribute("reference"))
					font.setReference(fontElement.getAttribute("reference"));

				if (fontElement.hasAttribute("scope"))
					font.setScope(fontElement.getAttribute("scope"));

				if (fontElement.hasAttribute("linespacing"))
					font.setLineSpacing(Float.parseFloat(fontElement.getAttribute("linespacing")));

				if (fontElement.hasAttribute("linespacingmultiplier"))

					font.setLinespacingMultiplier(Float.parseFloat(fontElement.getAttribute("linespacingmultiplier")));

				// Language lists are built for every font whose scope is not "independent",
				// compared case-insensitively. getElementsByTagName on an element searches all its
				// descendants, so nested language elements at any depth count.
				if (!font.getScope().toLowerCase().equals("independent")) {
					ArrayList<IQFontMeta.FontLanguage> languages = new ArrayList<IQFontMeta.FontLanguage>();
					NodeList languageNodeList = fontElement.getElementsByTagName("language");
					for (int languageNodeCounter = 0; languageNodeCounter < languageNodeList.getLength(); languageNodeCounter++) {
						IQFontMeta.FontLanguage language = new IQFontMeta.FontLanguage();
						Element languageElement = (Element) languageNodeList.item(languageNodeCounter);
						if (languageElement.hasAttribute("name")) {
							// The name attribute holds a numeric language id, not a language name;
							// non-numeric text throws NumberFormatException.
							language.languageId = Integer.parseInt(languageElement.getAttribute("name"));
						}
						if (languageElement.hasAttribute("script")) {
							// valueOf needs the exact name of an IQVerseTextAttribute constant;
							// any other value throws IllegalArgumentException, caught below, which
							// stops the parse with the current font left out.
							language.scriptType = IQVerseTextAttribute.valueOf(languageElement.getAttribute("script"));
						}
						languages.add(language);
					}
					font.setLanguages(languages);
				}
				// A duplicate id replaces the earlier font.
				fonts.put(font.getItemId(), font);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// Runs after any caught exception too, so SharedData.fontsMeta becomes null when the file
		// could not be read, or a partial map when a font failed.
		SharedData.fontsMeta = fonts;
		return fonts;
	}

	/**
	 * Builds a map of IQRecitor keyed by recitor index from recitors.cdr and stores the root
	 * fileversion in preferences under "recitors". Returns null if the file cannot be read or
	 * lacks a numeric fileversion, and the recitors parsed so far if a later one fails.
	 */
	public static Map<Integer, IQRecitor> GetRecitors(Context context) {
		Map<Integer, IQRecitor> recitors = null;
		try {
			FileInputStream fstream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/meta/recitors.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fstream);
			fstream.close();
			doc.normalize();

			Element recitorsEl = (Element) doc.getElementsByTagName("recitors").item(0);
			float fileverion = Float.parseFloat(recitorsEl.getAttribute("fileversion"));
			if (fileverion > 0) {
				SharedData.getAppPreferences(context).putFloat("recitors", fileverion);
			}
			
			NodeList nodeLst = doc.getElementsByTagName("recitor");
			recitors = new HashMap<Integer, IQRecitor>();
			for (int s = 0; s < nodeLst.getLength(); s++) {
				IQRecitor recitor = new IQRecitor();
				Element recitorElement = (Element) nodeLst.item(s);
				if(recitorElement.hasAttribute("index"))
					recitor.setIndex(Integer.parseInt(recitorElement.getAttribute("index")));

				if(recitorElement.hasAttribute("name"))
					recitor.setName(recitorElement.getAttribute("name"));

				if(recitorElement.hasAttribute("url"))
					recitor.setUrl(recitorElement.getAttribute("url"));
				
				if(recitorElement.hasAttribute("uri1"))
					recitor.setUri1( recitorElement.getAttribute("uri1"));

				if(recitorElement.hasAttribute("uri2"))
					recitor.setUri2( recitorElement.getAttribute("uri2"));

				// parseBoolean yields true only for "true" in any letter case; any other value,
				// such as "yes" or "1", yields false.
				if(recitorElement.hasAttribute("kbps32"))
					recitor.setKbps32(Boolean.parseBoolean( recitorElement.getAttribute("kbps32")));

				if(recitorElement.hasAttribute("kbps64"))
					recitor.setKbps64(Boolean.parseBoolean( recitorElement.getAttribute("kbps64")));
				
				if(recitorElement.hasAttribute("kbps40"))
					recitor.setKbps40(Boolean.parseBoolean( recitorElement.getAttribute("kbps40")));
				
				if(recitorElement.hasAttribute("kbps48"))
					recitor.setKbps48(Boolean.parseBoolean( recitorElement.getAttribute("kbps48")));
				
				if(recitorElement.hasAttribute("kbps128"))
					recitor.setKbps128(Boolean.parseBoolean( recitorElement.getAttribute("kbps128")));
				
				if(recitorElement.hasAttribute("kbps192"))
					recitor.setKbps192(Boolean.parseBoolean( recitorElement.getAttribute("kbps192")));
				
				// Read afresh for every recitor; the default -1 matches no recitor with a
				// non-negative index. Only the recitor whose index equals the stored value is
				// marked downloaded.
				int downloadedIndex = SharedData.getAppPreferences(context).getInt(Settings.languages.TRANSLATION_DOWNLOADED_INDEX_KEY, -1);
				if(recitor.getIndex() == downloadedIndex){
					recitor.setDownloaded(true);
				}
				if( recitorElement.hasAttribute("language"))
					recitor.setLanguage( recitorElement.getAttribute("language"));
				
				// contains is a case-sensitive substring test: hasbaseurl="false" gives false,
				// while an absent attribute, "False" or "no" gives true.
				if(recitorElement.hasAttribute("hasbaseurl") && recitorElement.getAttribute("hasbaseurl").contains("false")){
					recitor.setHasBaseUrl(false);
				}else{
					recitor.setHasBaseUrl(true);
				}
				// The same rule makes a recitor disabled by default: only an isdisabled value
				// containing "false" enables it, so an absent attribute or "FALSE" leaves it
				// disabled.
				if(recitorElement.hasAttribute("isdisabled") && recitorElement.getAttribute("isdisabled").contains("false")){
					recitor.setDisabled(false);
				}else{
					recitor.setDisabled(true);
				}
				recitors.put(recitor.getIndex(), recitor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recitors;
	}

	/**
	 * Builds a map of IQVersion from versions.cdr keyed by file name without ".xml", and publishes
	 * it as SharedData.versions when every entry parses. On failure the partial or null map is
	 * returned but SharedData.versions keeps its earlier value.
	 */
	public static Map<String, IQVersion> GetVersions(Context context) {

		Map<String, IQVersion> versions = null;
		try {
			FileInputStream stream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/meta/versions.cdr");

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			doc.normalize();
			NodeList nodeLst = doc.getElementsByTagName("version");
			versions = new HashMap<String, IQVersion>();
			for (int s = 0; s < nodeLst.getLength(); s++) {
				IQVersion version = new IQVersion();
				Element versionElement = (Element) nodeLst.item(s);

				if (versionElement.hasAttribute("index"))
					version.setIndex(Integer.parseInt(versionElement.getAttribute("index")));

				if (versionElement.hasAttribute("previousversion"))
					version.setPreviousVersion(Float.parseFloat(versionElement.getAttribute("previousversion")));

				if (versionElement.hasAttribute("availableversion"))
					version.setAvailableVersion(Float.parseFloat(versionElement.getAttribute("availableversion")));

				if (versionElement.hasAttribute("filetype"))
					version.setFileType(versionElement.getAttribute("filetype"));

				if (versionElement.hasAttribute("filename"))
					version.setFileName(versionElement.getAttribute("filename"));

				// The entry whose filename is iq_ar.xml always gets the file type "lanugage",
				// whatever its filetype attribute says; code comparing file types must use that
				// exact string.
				if (version.getFileName().equals("iq_ar.xml"))
					version.setFileType("lanugage");
				// replace removes every ".xml" in the name, not only a trailing one: "iq_ar.xml"
				// becomes the key "iq_ar". A later entry with the same key replaces the earlier
				// one.
				versions.put(version.getFileName().replace(".xml", ""), version);

			}

			SharedData.versions = versions;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versions;
	}

	/**
	 * Builds a map of IQPart keyed by part index from parts.cdr, storing the root fileversion
	 * under "parts". Names follow the same scheme as GetChapters: fixed tname and name attributes
	 * plus up to four localized names whose attribute names come from the selected languages. The
	 * four quarter attributes hold integers.
	 */
	public static Map<Integer, IQPart> GetPartsListing(Context context) {

		// As in GetChapters, these lookups sit outside the try, so a missing language entry throws
		// to the caller.
		String defaultNameAttribute = SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlAttribueNameForChapters();
	    String primaryNameAttribute = SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlAttribueNameForChapters();
	    String secondaryNameAttribute =  SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlAttribueNameForChapters();
	    String englishNameAttribute = SharedData.languages.get(1).getXmlAttribueNameForChapters();
		
		Map<Integer, IQPart> parts = null;

		try {
			FileInputStream fstream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/meta/parts.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fstream);
			doc.normalize();

			Element partsEl = (Element) doc.getElementsByTagName("parts").item(0);
			float fileverion = Float.parseFloat(partsEl.getAttribute("fileversion"));
			if (fileverion > 0) {
				SharedData.getAppPreferences(context).putFloat("parts", fileverion);
			}
			
			NodeList nodeLst = doc.getElementsByTagName("part");
			parts = new HashMap<Integer, IQPart>();
			for (int s = 0; s < nodeLst.getLength(); s++) {
				IQPart part = new IQPart();

				Element partElement = (Element) nodeLst.item(s);
				// An absent attribute reads as an empty string, so every part must carry index,
				// ayaindexinquran and all four quarter attributes; the first part lacking one
				// makes parseInt throw and ends the loop with the earlier parts kept.
				if (partElement.getAttribute("index")!=null)
					part.setIndex(Integer.parseInt(partElement.getAttribute("index")));
				if (partElement.getAttribute("ayaindexinquran")!=null)
					part.setAyaIndexInQuran(Integer.parseInt(partElement.getAttribute("ayaindexinquran")));

				if (partElement.getAttribute("tname")!=null)
					part.setRomanName(partElement.getAttribute("tname"));
				if (partElement.getAttribute("name") !=null)
					part.setArabicName(partElement.getAttribute("name"));

				if (defaultNameAttribute != null && !defaultNameAttribute.equals("")) {
					part.setNameLanguageOne(partElement.getAttribute(defaultNameAttribute));
				}

				if (partElement.getAttribute("firstquarter")!=null )
					part.setFirstQuarter(Integer.parseInt(partElement.getAttribute("firstquarter")));
				if (partElement.getAttribute("secondquarter") !=null)
					part.setSecondQuarter(Integer.parseInt(partElement.getAttribute("secondquarter")));
				if (partElement.getAttribute("thirdquarter") !=null)
					part.setThirdQuarter(Integer.parseInt(partElement.getAttribute("thirdquarter")));
				if (partElement.getAttribute("fourthquarter") !=null)
					part.setFourthQuarter(Integer.parseInt(partElement.getAttribute("fourthquarter")));
				if (partElement.getAttribute("tags") !=null)
					part.setTags(partElement.getAttribute("tags"));
				if (primaryNameAttribute != null && !primaryNameAttribute.equals("")) {
					part.setNameLanguageTwo(partElement.getAttribute(primaryNameAttribute));
				}
				if (secondaryNameAttribute != null && !secondaryNameAttribute.equals("")) {
					part.setNameLanguageThree(partElement.getAttribute(secondaryNameAttribute));
				}
				if (englishNameAttribute != null && !englishNameAttribute.equals("")) {
					part.setEnglishName(partElement.getAttribute(englishNameAttribute));
				}

				// Duplicate indexes overwrite the earlier part.
				parts.put(part.getIndex(), part);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	/**
	 * Reads language_configuration.cdr, first copying it from the bundled raw resource when it
	 * does not exist yet, and returns IQLanguage entries keyed by index. Along the way it stores
	 * the file version under "language_configuration" and sets the four SharedData language
	 * indexes. The returned map is not stored by this method, while the other readers look
	 * languages up in SharedData.languages.
	 */
	public static HashMap<Integer, IQLanguage> GetLanguages(Context context) {
		HashMap<Integer, IQLanguage> languages = null;
		try {
			File file = new File("/data/data/com.ralralor.irfanulquran/files/meta/language_configuration.cdr");
			// An existing file is kept as is, so this method never replaces a file already on disk
			// with the bundled copy.
			if (!file.exists()) {
				Utils.CopyResourceToFile(context, R.raw.language_configuration, "/data/data/com.ralralor.irfanulquran/files/meta/", "language_configuration.cdr");
			}
			FileInputStream fstream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/meta/language_configuration.cdr");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(fstream);
			doc.normalize();

			Element languagesEl = (Element) doc.getElementsByTagName("languages").item(0);
			float fileverion = Float.parseFloat(languagesEl.getAttribute("fileversion"));
			if (fileverion > 0) {
				SharedData.getAppPreferences(context).putFloat("language_configuration", fileverion);
			}
			
			// Root attributes give the default language indexes; each one absent from the root
			// leaves the SharedData value it had before this call.
			Element rootElement = doc.getDocumentElement();
			if(rootElement.hasAttribute("DefaultLanguageIndex")){
				SharedData.defaultLanguageIndex = Integer.parseInt(rootElement.getAttribute("DefaultLanguageIndex"));
			}
			if(rootElement.hasAttribute("LanguageOneIndex")){
				SharedData.primaryLanguageIndex = Integer.parseInt(rootElement.getAttribute("LanguageOneIndex"));
			}
			if(rootElement.hasAttribute("LanguageTwoIndex")){
				SharedData.secondaryLanguageIndex = Integer.parseInt(rootElement.getAttribute("LanguageTwoIndex"));
			}
			if(rootElement.hasAttribute("LanguageRecitationIndex")){
				SharedData.recitationLanguageIndex = Integer.parseInt(rootElement.getAttribute("LanguageRecitationIndex"));
			}
			// The languages the user chose are stored under the rows' INDEX_KEY (0 is "not set")
			// and take the place of the file's defaults.
			AppPreferences preferences = SharedData.getAppPreferences(context);
			// Because 0 means not set, a preference can never select the language whose index is
			// 0; that index can only come from the file.
			if (preferences.getInt(Settings.languages.arabic.INDEX_KEY, 0) != 0) {
				SharedData.defaultLanguageIndex = preferences.getInt(Settings.languages.arabic.INDEX_KEY, 0);
			}
			if (preferences.getInt(Settings.languages.primary.INDEX_KEY, 0) != 0) {
				SharedData.primaryLanguageIndex = preferences.getInt(Settings.languages.primary.INDEX_KEY, 0);
			}
			if (preferences.getInt(Settings.languages.secondary.INDEX_KEY, 0) != 0) {
				SharedData.secondaryLanguageIndex = preferences.getInt(Settings.languages.secondary.INDEX_KEY, 0);
			}
			if (preferences.getInt(Settings.languages.recitation.INDEX_KEY, 0) != 0) {
				SharedData.recitationLanguageIndex = preferences.getInt(Settings.languages.recitation.INDEX_KEY, 0);
			}
			// getElementsByTagName on the document finds language elements at any depth, in
			// document order.
			NodeList languageNodeList = doc.getElementsByTagName("language");
			languages = new HashMap<Integer, IQLanguage>();
			for (int index = 0; index < languageNodeList.getLength(); index++) {

				IQLanguage language = new IQLanguage();
				Element languageElement = (Element) languageNodeList.item(index);

				// The index is logged at debug level for each language that has one.
				if (languageElement.hasAttribute("index")){
					language.setIndex( Integer.parseInt(languageElement.getAttribute("index")));
					Log.d("GetLanguages", "GetLanguages " + languageElement.getAttribute("index"));
				}
				if (languageElement.hasAttribute("LanguageName")){
					language.setName(languageElement.getAttribute("LanguageName"));
				}
				if (languageElement.hasAttribute("DeafultFontFamilyIndex")){
					language.setDeafultFontFamilyIndex(languageElement.getAttribute("DeafultFontFamilyIndex"));
				}
				if (languageElement.hasAttribute("DownloadURL")){
					language.setDownloadURL(languageElement.getAttribute("DownloadURL"));
				}
				if (languageElement.hasAttribute("FlagIcon")){
					language.setFlagIcon(languageElement.getAttribute("FlagIcon"));
				}
				if (languageElement.hasAttribute("SampleText")){
					language.setSampleText( languageElement.getAttribute("SampleText"));
				}
				if (languageElement.hasAttribute("SearchIcon")){
					language.setSearchIcon(languageElement.getAttribute("SearchIcon"));
				}
				if (languageElement.hasAttribute("SearchStartupText")){
					language.setSearchStartupText(languageElement.getAttribute("SearchStartupText"));
				}
				if (languageElement.hasAttribute("SentenceEndingCharacter")){
					language.setSentenceEndingCharacter(languageElement.getAttribute("SentenceEndingCharacter"));
				}
				if (languageElement.hasAttribute("Tasmiah")){
					language.setTasmiah(languageElement.getAttribute("Tasmiah"));
				}
				if (languageElement.hasAttribute("LanguageTextAlignment")){
					language.setTextAlignment( languageElement.getAttribute("LanguageTextAlignment"));
				}
				if (languageElement.hasAttribute("Translator")){
					language.setTranslator(languageElement.getAttribute("Translator"));
				}
				if (languageElement.hasAttribute("XMLAttribueNameForChapters")){
					language.setXmlAttribueNameForChapters(languageElement.getAttribute("XMLAttribueNameForChapters"));
				}
				if (languageElement.hasAttribute("XMLAttribueNameForVerses")){
					language.setXmlAttribueNameForVerses(languageElement.getAttribute("XMLAttribueNameForVerses"));
				}
				if (languageElement.hasAttribute("XmlFileName")){
					language.setXmlFileName(languageElement.getAttribute("XmlFileName"));
				}
				if (languageElement.hasAttribute("IsDisabled")){
					// Only "true" in any letter case disables; any other value sets false, and an
					// absent attribute leaves IQLanguage's default.
					language.setDisabled(Boolean.parseBoolean(languageElement.getAttribute("IsDisabled")));
				}
				// A duplicate index replaces the earlier language.
				languages.put(language.getIndex(), language);
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return languages;
	}

	/**
	 * Streams the raw tracks resource and returns the tracks whose TrackIndex lies from from
	 * inclusive to to exclusive, keyed by that index. Tracks must appear in ascending index order,
	 * since the scan stops at the first one with an index of to or more: with from 3 and to 6,
	 * tracks 3, 4 and 5 are kept and reading ends at track 6. Errors are printed and the tracks
	 * collected so far returned.
	 */
	public static Map<Integer, IQAudioTrack> ParseTracks(Context context, int from, int to) {
		Map<Integer, IQAudioTrack> tracks = new HashMap<Integer, IQAudioTrack>();
		IQAudioTrack t = null;
		InputStream trackFile = context.getResources().openRawResource(R.raw.tracks);
		if (trackFile != null) {
			try {
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(new InputStreamReader(trackFile));
				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					// ReadTrack consumes events up to this element's closing tag, so the next() at
					// the bottom moves past it to the following track.
					if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("dictAudioTrack_Radio")) {
						t = ReadTrack(xmlParser);

						// The check comes before the put, so a track whose index equals to is
						// never added.
						if (t.getTrackIndex() >= to) {
							break;
						}
						if (t.getTrackIndex() >= from)
							tracks.put(t.getTrackIndex(), t);
					}

					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return tracks;
	}


	/**
	 * Reads one dictAudioTrack_Radio element, starting with the parser on its start tag, into an
	 * IQAudioTrack and leaves the parser on its closing tag. Child tags it does not recognise are
	 * skipped; a TrackIndex whose text is not an integer throws out to the caller.
	 */
	public static IQAudioTrack ReadTrack(XmlPullParser parser) throws Exception {
		IQAudioTrack track = new IQAudioTrack();

		int eventType = parser.getEventType();
		while (true) {

			// Each branch reads the tag's text and advances the parser; the later checks test the
			// parser's new position while eventType still holds the value from the last next() at
			// the bottom of the loop.
			if (eventType == XmlPullParser.START_TAG && parser.getName() != null
					&& parser.getName().equals("AudioTrackUri")) {
				track.setTrackUri(getContent(parser, "AudioTrackUri"));
				parser.next();
			}

			if (eventType == XmlPullParser.START_TAG && parser.getName() != null
					&& parser.getName().equals("Title")) {
				track.setTitle(getContent(parser, "Title"));
				parser.next();
			}

			if (eventType == XmlPullParser.START_TAG && parser.getName() != null
					&& parser.getName().equals("Artist")) {
				track.setArtist(getContent(parser, "Artist"));
				parser.next();
			}

			if (eventType == XmlPullParser.START_TAG && parser.getName() != null
					&& parser.getName().equals("Album")) {
				track.setAlbum(getContent(parser, "Album"));
				parser.next();
			}

			if (eventType == XmlPullParser.START_TAG && parser.getName() != null
					&& parser.getName().equals("TrackIndex")) {
				track.setTrackIndex(Integer.parseInt(getContent(parser, "TrackIndex")));
			}

			eventType = parser.next();
			// This is the only exit: the loop runs until the closing dictAudioTrack_Radio tag is
			// reached.
			if (eventType == XmlPullParser.END_TAG && parser.getName() != null
					&& parser.getName().equals("dictAudioTrack_Radio")) {
				break;
			}
		}
		return track;
	}

	/**
	 * require throws unless the parser sits on a start tag with this name and an empty namespace.
	 * nextText returns the element's text and stops on its end tag, and the following next() moves
	 * one event past it, so callers continue from the event after the element.
	 */
	private static String getContent(XmlPullParser parser, String tagName) throws Exception {
		int eventType = parser.getEventType();
		parser.require(XmlPullParser.START_TAG, "", tagName);
		String content = parser.nextText();
		eventType = parser.next();
		return content;
	}

	/**
	 * Opens the default, primary and secondary language files and runs ParsePart on each into one
	 * list with slots 1, 2 and 3. The first pass creates chapters and verses; the later passes
	 * find those verses by equality and add their translation text and tags to them. Unlike
	 * ReadPart it ignores the isPrimaryLanguage and isSecondaryLanguage preferences, and it never
	 * reads the recitation language.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList<Object> getAyahsForAllSelectedLanguages(Context context, int startingAyahIndex, int endingAyahIndex) {

		ArrayList<Object> lstParts = new ArrayList<Object>();

		FileInputStream fileInputStream = null;

		FileInputStream primaryLanFileInputStream = null;
		FileInputStream secondaryLanFileInputStream = null;

		try {
			// Each opened language is also published in SharedData. If one file cannot be opened,
			// the exception skips the files after it, so those languages contribute nothing.
			SharedData.defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
			// The file name is the language's XmlFileName with ".xml" replaced by ".cdr", so
			// "x.xml" is read as files/languages/x.cdr.
			fileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ SharedData.defaultLanguage.getXmlFileName().replace(".xml", ".cdr"));

			SharedData.primaryLanguage = SharedData.languages.get(SharedData.primaryLanguageIndex);
			primaryLanFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ SharedData.primaryLanguage.getXmlFileName().replace(".xml", ".cdr"));

			SharedData.secondaryLanguage = SharedData.languages.get(SharedData.secondaryLanguageIndex);
			secondaryLanFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ SharedData.secondaryLanguage.getXmlFileName().replace(".xml", ".cdr"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		InputStreamReader fileReader = null;

		InputStreamReader priminaryLanFileReader = null;

		InputStreamReader secondaryLanFileReader = null;

		if (fileInputStream != null)
			fileReader = new InputStreamReader(new BOMInputStream(fileInputStream, false, ByteOrderMark.UTF_8));

		if (primaryLanFileInputStream != null)
			priminaryLanFileReader = new InputStreamReader(new BOMInputStream(primaryLanFileInputStream, false, ByteOrderMark.UTF_8));

		if (secondaryLanFileInputStream != null)
			secondaryLanFileReader = new InputStreamReader(new BOMInputStream(secondaryLanFileInputStream, false, ByteOrderMark.UTF_8));

		try {
			if (fileReader != null) {
				XmlPullParser xmlParser = Xml.newPullParser();

				xmlParser.setInput(fileReader);
				// An empty arabic_attribute selects the plain "text" attribute for slot 1;
				// otherwise the stored constant name picks the Arabic variant, and an unknown name
				// throws IllegalArgumentException, which ends all passes.
				String arabicAttribute = SharedData.getAppPreferences(context).getString("arabic_attribute");
				if(arabicAttribute.equals("")){
					// Any exception from a pass, such as a verse before its sura, lands in the
					// catch below and skips the remaining languages, leaving lstParts with what
					// was added so far.
					ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstParts, 1, "text", "name",SharedData.defaultLanguageIndex,context, true);
				}else{
					ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstParts, 1, IQVerseTextAttribute.valueOf(arabicAttribute).getTextAttribute(), "name",SharedData.defaultLanguageIndex,context, true);
				}
				
				
				fileReader.close();
			}

			if (priminaryLanFileReader != null) {
				XmlPullParser priminaryLanXmlParser = Xml.newPullParser();
				priminaryLanXmlParser.setInput(priminaryLanFileReader);
				// Slot 2 text lands in textLanguageTwo and is appended to each verse's tags.
				ParsePart(priminaryLanXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 2, "text", "name",SharedData.primaryLanguageIndex,context, true);
				priminaryLanFileReader.close();
			}

			if (secondaryLanFileReader != null) {
				XmlPullParser secondaryLanXmlParser = Xml.newPullParser();
				secondaryLanXmlParser.setInput(secondaryLanFileReader);
				ParsePart(secondaryLanXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 3, "text", "name",SharedData.secondaryLanguageIndex,context, true);
				secondaryLanFileReader.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return lstParts;
	}

	/**
	 * Reads the default language file in slot 1 and, when the isRecitationLanguage preference is
	 * true, the recitation language file in slot 7. Tags are off in both passes, so verses carry
	 * empty tags. The Arabic pass always uses the plain "text" attribute, whatever
	 * arabic_attribute holds.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList<Object> getRecitationAyash(Context context, int startingAyahIndex, int endingAyahIndex, IQLanguage arabicLang, IQLanguage recitationLanguage ) {

		ArrayList<Object> lstParts = new ArrayList<Object>();

		FileInputStream fileInputStream = null;

		FileInputStream recitationLanguageFileInputStream = null;

		try {
			SharedData.defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
			fileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ SharedData.defaultLanguage.getXmlFileName().replace(".xml", ".cdr"));
			// SharedData.recitationLanguage is only updated when the preference is on; otherwise
			// it keeps its earlier value.
			if(SharedData.getAppPreferences(context).getBoolean("isRecitationLanguage")){
				SharedData.recitationLanguage = SharedData.languages.get(SharedData.recitationLanguageIndex);
				recitationLanguageFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
						+ SharedData.recitationLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		InputStreamReader fileReader = null;

		InputStreamReader recitationLanguageFileReader = null;

		if (fileInputStream != null)
			fileReader = new InputStreamReader(
					new BOMInputStream(fileInputStream, false,ByteOrderMark.UTF_8));

		if (recitationLanguageFileInputStream != null)
			recitationLanguageFileReader = new InputStreamReader(
					new BOMInputStream(recitationLanguageFileInputStream,false, ByteOrderMark.UTF_8));

		try {


			if (fileReader != null) {
				XmlPullParser xmlParser = Xml.newPullParser();

				xmlParser.setInput(fileReader);
				ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstParts, 1, "text", "name",SharedData.defaultLanguageIndex,context, false);
				fileReader.close();
			}

			if (recitationLanguageFileReader != null) {
				XmlPullParser recitationLanguageXmlParser = Xml.newPullParser();

				recitationLanguageXmlParser.setInput(recitationLanguageFileReader);
				// Slot 7 adds recitation text to verses created by the first pass; verses it
				// creates itself carry only recitation text.
				ParsePart(recitationLanguageXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 7, "text", "name",SharedData.recitationLanguageIndex,context, false);
				recitationLanguageFileReader.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return lstParts;

	}

	/**
	 * The default language file always goes in slot 1, and the primary, secondary and recitation
	 * files go in slots 2, 3 and 7 only when the isPrimaryLanguage, isSecondaryLanguage and
	 * isRecitationLanguage preferences are true. All passes write tags. Passes run in that order,
	 * so when the default file reads, its pass creates the chapters and verses and the rest add
	 * their text to them.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList<Object> ReadPart(Context context, int startingAyahIndex, int endingAyahIndex, IQLanguage arabicLang, IQLanguage primaryLang, IQLanguage secondaryLang) {

		ArrayList<Object> lstParts = new ArrayList<Object>();

		FileInputStream fileInputStream = null;

		FileInputStream primaryLanFileInputStream = null;
		FileInputStream secondaryLanFileInputStream = null;
		FileInputStream recitationLanguageFileInputStream = null;

		try {
			SharedData.defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
			fileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ SharedData.defaultLanguage.getXmlFileName().replace(".xml", ".cdr"));
			// A language whose flag is off is not opened, and SharedData keeps its earlier object
			// for that slot.
			if (SharedData.getAppPreferences(context).getBoolean("isPrimaryLanguage")) {
				SharedData.primaryLanguage = SharedData.languages.get(SharedData.primaryLanguageIndex);
				primaryLanFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
						+ SharedData.primaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
			if (SharedData.getAppPreferences(context).getBoolean("isSecondaryLanguage")) {
				SharedData.secondaryLanguage = SharedData.languages.get(SharedData.secondaryLanguageIndex);
				secondaryLanFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
						+ SharedData.secondaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
			if(SharedData.getAppPreferences(context).getBoolean("isRecitationLanguage")){
				SharedData.recitationLanguage = SharedData.languages.get(SharedData.recitationLanguageIndex);
				recitationLanguageFileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
						+ SharedData.recitationLanguage.getXmlFileName().replace(".xml", ".cdr"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		InputStreamReader fileReader = null;

		InputStreamReader priminaryLanFileReader = null;
		InputStreamReader secondaryLanFileReader = null;
		InputStreamReader recitationLanguageFileReader = null;
		if (fileInputStream != null)
			fileReader = new InputStreamReader(
					new BOMInputStream(fileInputStream, false, ByteOrderMark.UTF_8));

		if (primaryLanFileInputStream != null)
			priminaryLanFileReader = new InputStreamReader(new BOMInputStream(primaryLanFileInputStream, false, ByteOrderMark.UTF_8));

		if (secondaryLanFileInputStream != null)
			secondaryLanFileReader = new InputStreamReader(new BOMInputStream(secondaryLanFileInputStream, false, ByteOrderMark.UTF_8));

		if (recitationLanguageFileInputStream != null)
			recitationLanguageFileReader = new InputStreamReader(new BOMInputStream(recitationLanguageFileInputStream, false, ByteOrderMark.UTF_8));
		try {

			if (fileReader != null) {
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(fileReader);
				// The same selection as in getAyahsForAllSelectedLanguages: an empty value means
				// the plain "text" attribute.
				if(SharedData.getAppPreferences(context).getString("arabic_attribute").equals("")){
					ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstParts, 1, "text", "name",SharedData.defaultLanguageIndex,context, true);
				}else{
					// A non-empty arabic_attribute is an IQVerseTextAttribute constant name, which
					// gives the XML attribute name.
					ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstParts, 1, IQVerseTextAttribute.valueOf(SharedData.getAppPreferences(context).getString("arabic_attribute")).getTextAttribute(), "name",SharedData.defaultLanguageIndex,context, true);
				}
				
				fileReader.close();
			}

			if (priminaryLanFileReader != null) {
				XmlPullParser priminaryLanXmlParser = Xml.newPullParser();
				priminaryLanXmlParser.setInput(priminaryLanFileReader);
				ParsePart(priminaryLanXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 2, "text", "name",SharedData.primaryLanguageIndex,context, true);
				priminaryLanFileReader.close();
			}

			if (secondaryLanFileReader != null) {
				XmlPullParser secondaryLanXmlParser = Xml.newPullParser();
				secondaryLanXmlParser.setInput(secondaryLanFileReader);
				ParsePart(secondaryLanXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 3, "text", "name",SharedData.secondaryLanguageIndex,context, true);
				secondaryLanFileReader.close();
			}
			
			if (recitationLanguageFileReader != null) {
				XmlPullParser recitationLanguageXmlParser = Xml.newPullParser();

				recitationLanguageXmlParser.setInput(recitationLanguageFileReader);
				// Tags are on, yet slot 7 adds no recitation text to them; ParsePart appends text
				// to tags only for slots 1, 2 and 3.
				ParsePart(recitationLanguageXmlParser, startingAyahIndex, endingAyahIndex, lstParts, 7, "text", "name",SharedData.recitationLanguageIndex,context, true);
				recitationLanguageFileReader.close();
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstParts;
	}

	/**
	 * Parses one language file into a fresh list in slot 1 for searching. The default language
	 * reads the CLEANED_TEXT attribute and any other language the plain "text" attribute. When
	 * SharedData.searchText is set, ParsePart keeps only verses whose text contains it, ignoring
	 * case, and adds no chapter entries; exceptions are printed and the partial list returned.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList<Object> SearchForAayas(Context context, IQLanguage language, int startingAyahIndex, int endingAyahIndex) {
		ArrayList<Object> lstAyahs = new ArrayList<Object>();
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream("/data/data/com.ralralor.irfanulquran/files/languages/"
					+ language.getXmlFileName().replace(".xml", ".cdr"));

			InputStreamReader fileReader = new InputStreamReader(new BOMInputStream(fileInputStream, false, ByteOrderMark.UTF_8));

			XmlPullParser xmlParser = Xml.newPullParser();

			xmlParser.setInput(fileReader);
			// Matching is by index, so only the language at SharedData.defaultLanguageIndex uses
			// the cleaned text.
			if(language.getIndex() == SharedData.defaultLanguageIndex){
				// Because this is slot 1 with tags, ParsePart also reads both transliteration
				// lists from SharedData for every verse, so they must be loaded first.
				ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstAyahs, 1, IQVerseTextAttribute.CLEANED_TEXT.getTextAttribute(), "name",SharedData.defaultLanguageIndex,context, true);
			}else{
				ParsePart(xmlParser, startingAyahIndex, endingAyahIndex, lstAyahs, 1,  "text", "name",language.getIndex(),context, true);
			}
			
			fileReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstAyahs;

	}

	/**
	 * Parses the whole stream as a DOM and visits every sura whose ayaindexinquran is at most
	 * fromAyah, filling a local IQChapter from that sura's attributes; errors are printed.
	 */
	public static void GetAyas(InputStream text, int fromAyah, int languageNumber, ArrayList<Object> ayas, String textAttribute,
			String nameAttribute) {

		try {

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text);
			doc.normalize();

			NodeList suraNodeList = doc.getElementsByTagName("sura");
			for (int i = 0; i < suraNodeList.getLength(); i++) {
				Element sura = (Element) suraNodeList.item(i);
				if(sura.hasAttribute("ayaindexinquran")){
					
					int ayaIndexInQuran = Integer.parseInt(sura.getAttribute("ayaindexinquran"));
					// With fromAyah 10, suras whose first verse index is 1, 8 or 10 qualify, and
					// one starting at 11 does not.
					if (ayaIndexInQuran <= fromAyah) {
						IQChapter chapter = new IQChapter();
						// The count first takes the sura's starting verse index and is replaced by
						// the ayas attribute when that is present.
						chapter.setAyaCount(ayaIndexInQuran);
						if(sura.hasAttribute("index"))
							chapter.setIndex(Integer.parseInt(sura.getAttribute("index")));
						if(sura.hasAttribute("order"))
							chapter.setRevelationOrder(Integer.parseInt(sura.getAttribute("order")));
						if (sura.getAttribute("urdumeanings") !=null)
							chapter.setUrduMeaning( sura.getAttribute("urdumeanings"));
					
						if(sura.hasAttribute("type"))
							chapter.setType(sura.getAttribute("type"));
						if(sura.hasAttribute("ayas"))
							chapter.setAyaCount(Integer.parseInt(sura.getAttribute("ayas")));
					}
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scans forward from the parser's position to the sura whose index equals suraNumber, copies
	 * its attributes into the given chapter and reads its verses through ParseAyas. Results reach
	 * the caller only through chapter; the method returns null both on a match and at end of
	 * document. Every sura passed on the way must have a numeric index attribute, as parseInt
	 * rejects null.
	 */
	private static IQChapter ParseChapter(XmlPullParser xmlParser, int suraNumber, String textAttribute, IQChapter chapter, int languageNumber) throws Exception {

		int eventType = xmlParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (xmlParser.getName().equals("sura")) {
					int chapterIndx = Integer.parseInt(xmlParser.getAttributeValue(null, "index"));
					if (chapterIndx == suraNumber) {
						chapter.setIndex(chapterIndx);

						chapter.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));

						if(xmlParser.getAttributeValue(null, "order")!=null)
							chapter.setRevelationOrder(Integer.parseInt(xmlParser.getAttributeValue(null, "order")));

						if(xmlParser.getAttributeValue(null, "urdumeanings")!=null)
							chapter.setUrduMeaning(xmlParser.getAttributeValue(null, "urdumeanings"));

						if(xmlParser.getAttributeValue(null, "type")!=null)
							chapter.setType(xmlParser.getAttributeValue(null, "type"));

						if(xmlParser.getAttributeValue(null, "ayas")!=null)
							chapter.setAyaCount(Integer.parseInt(xmlParser.getAttributeValue(null, "ayas")));

						if(xmlParser.getAttributeValue(null, "rukus")!=null)
							chapter.setTotalRukuCount(Integer.parseInt(xmlParser.getAttributeValue(null, "rukus")));

						if(xmlParser.getAttributeValue(null, "start")!=null)
							chapter.setStart(Integer.parseInt(xmlParser.getAttributeValue(null, "start")));

						// Chapter names use textAttribute here, and only slots 1 and 2 store one.
						if (languageNumber == 1)
							chapter.setNameLanguageOne(xmlParser.getAttributeValue(null, textAttribute));
						if (languageNumber == 2)
							chapter.setNameLanguageTwo(xmlParser.getAttributeValue(null, textAttribute));

						chapter.setArabicName(xmlParser.getAttributeValue(null, "name"));

						// A chapter that already has verses gets this language merged into its
						// existing map; otherwise a new map keyed by ayaindexinquran is made.
						if (chapter.getAyas() != null) {
							chapter.setAyas(ParseAyas(xmlParser, chapter.getAyas(), languageNumber));
						} else {

							TreeMap<Integer, IQAya> aya = new TreeMap<Integer, IQAya>();
							ParseAyas(xmlParser, aya, languageNumber);
							chapter.setAyas(aya);
						}
						return null;
					}
				}

				if (xmlParser.getName().equals("tasmiah")) {

				}
			}
			eventType = xmlParser.next();
		}

		return null;
	}

	/**
	 * Streams one language file and merges it into lstParts, which holds IQChapter and IQAya
	 * objects in reading order. For each aya tag in range, an equal IQAya is looked up in
	 * lstParts; if none exists a new one is appended, preceded by its chapter at verse 1,
	 * otherwise the existing one gets this file's text in the slot given by languageNumber (1, 2,
	 * 3 or 7). Sura tags set tempChapter, Tasmiah tags fill its tasmiah text, and the quran tag's
	 * fileversion is saved in preferences. Returns the list it was given.
	 */
	public static ArrayList<Object> ParsePart(XmlPullParser xmlParser, int startingAyahIndex, int endingAyahIndex,
			ArrayList<Object> lstParts, int languageNumber, String textAttribute, String nameAttribute,int languageIndex,
			Context context,boolean isWritingTags) throws Exception {
		int eventType = xmlParser.getEventType();

		// These two objects are probes reused for every tag: only their index fields are set, and
		// indexOf compares them with list entries through the data classes' equals.
		IQChapter chapter = new IQChapter();
		IQAya aya = new IQAya();

		IQChapter tempChapter = null;
		// Read once: the search page sets and clears it on the main thread while other screens
		// parse on their own threads.
		String searchText = SharedData.searchText;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			if (eventType == XmlPullParser.START_TAG) {

				if (xmlParser.getName().equals("aya")) {

					// Every aya tag, in range or not, must carry ayaindexinquran; a missing one
					// gives parseInt(null), which throws out of the method.
					int ayahNumber = Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran"));

					// Both ends are inclusive: with start 8 and end 14, the seven verses 8 to 14
					// are taken.
					if (ayahNumber >= startingAyahIndex && ayahNumber <= endingAyahIndex) {
						
						aya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
						int indexOf = -1;
						StringBuilder tags = new StringBuilder();
						
						if ((indexOf = lstParts.indexOf(aya)) == -1) {
							// cloneAya is the object stored in the list; the probe aya is never
							// added.
							IQAya cloneAya = new IQAya();
							if(xmlParser.getAttributeValue(null, "ayaindexinquran")!=null)
								cloneAya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
							
							if(xmlParser.getAttributeValue(null, "index")!=null)
							cloneAya.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));

							// Needs tempChapter to have been set by an earlier sura tag in this
							// pass. When it is null this throws, and the exception goes to the
							// caller.
							if(xmlParser.getAttributeValue(null, "index")!=null)
							cloneAya.setChapterIndex(tempChapter.getIndex());

							if(xmlParser.getAttributeValue(null, "isruku")!=null)
							cloneAya.setIsruku(Integer.parseInt(xmlParser.getAttributeValue(null, "isruku")));
							if(xmlParser.getAttributeValue(null, "issajda")!=null)
							cloneAya.setIssajda(Integer.parseInt(xmlParser.getAttributeValue(null, "issajda")));
							
							// Search references in several spellings; for chapter 2, verse 5 this
							// gives " [2:5] ", " [2 5] ", " [2-5] ", " [2 : 5] " and " [25] ",
							// each with spaces around it.
							tags.append( " [" + cloneAya.getChapterIndex() + ":"+  cloneAya.getIndex() + "] ");
							tags.append( " [" + cloneAya.getChapterIndex() + " "+  cloneAya.getIndex() + "] ");
							tags.append( " [" + cloneAya.getChapterIndex() + "-"+  cloneAya.getIndex() + "] ");
							tags.append( " [" + cloneAya.getChapterIndex() + " : "+  cloneAya.getIndex() + "] ");
							tags.append( " [" + cloneAya.getChapterIndex() + cloneAya.getIndex() + "] ");
							// A verse with issajda 3 adds " sajdah 3 sajdah-3 sajdah:3"; isruku
							// works the same way with "ruku".
							if (cloneAya.getIssajda() > 0) {
								tags.append( " sajdah " + cloneAya.getIssajda());
								tags.append( " sajdah-" + cloneAya.getIssajda());
								tags.append( " sajdah:" + cloneAya.getIssajda());
							}
							if (cloneAya.getIsruku() > 0) {
								tags.append( " ruku " + cloneAya.getIsruku());
								tags.append( " ruku-" + cloneAya.getIsruku());
								tags.append( " ruku:" + cloneAya.getIsruku());
							}
							
							// Text is stored only when the aya has a plain "text" attribute, even
							// when textAttribute names another one, such as a cleaned or alternate
							// Arabic attribute.
							if(xmlParser.getAttributeValue(null, "text")!=null){
								if (languageNumber == 1) {
									cloneAya.setTextLanguageOne(xmlParser.getAttributeValue(null, textAttribute));
									// Slot-1 tags gather the CLEANED_TEXT and GENERAL_ARAB_TEXT
									// variants, the two transliterations and the stored text, so a
									// search can match any of them.
									tags.append(" "+ xmlParser.getAttributeValue(null, IQVerseTextAttribute.CLEANED_TEXT.getTextAttribute()));
									tags.append(" "+ xmlParser.getAttributeValue(null, IQVerseTextAttribute.GENERAL_ARAB_TEXT.getTextAttribute()));
									
									// The transliteration lists are indexed from 0 while
									// ayaindexinquran starts at 1, so verse 1 reads element 0; the
									// lists must be loaded and long enough, or the exception ends
									// the pass.
									tags.append(" "+ SharedData.allTransliteration1.get(cloneAya.getAyaIndexInQuran()-1).getAyaText());
									tags.append(" "+ SharedData.allTransliteration2.get(cloneAya.getAyaIndexInQuran()-1).getAyaText());
									tags.append(" "+ cloneAya.getTextLanguageOne());
								}
								
								if (languageNumber == 2) {
									cloneAya.setTextLanguageTwo(xmlParser.getAttributeValue(null, textAttribute));
									tags.append(" "+ cloneAya.getTextLanguageTwo());
								}
								
								if (languageNumber == 3) {
									cloneAya.setTextLanguageThree(xmlParser.getAttributeValue(null, textAttribute));
									tags.append(" "+ cloneAya.getTextLanguageThree());
								}
								if (languageNumber == 7) {
									cloneAya.setTextLanguageRecitation(xmlParser.getAttributeValue(null, textAttribute));
								}
							}
							
							// With isWritingTags false the tags built above are dropped and the
							// verse gets an empty string.
							if(isWritingTags){
								cloneAya.setTags(tags.toString());
							}
							else{
								cloneAya.setTags("");
							}
							
							
							
							if (tempChapter != null) {
								cloneAya.setChapterIndex(tempChapter.getIndex());
							}
							
							// A chapter is listed just before the verse whose index is 1, and only
							// when no search text is set; a range starting inside a chapter, say
							// at its verse 8, gets no chapter entry for it.
							if (tempChapter!= null && cloneAya.getIndex() == 1 && searchText == null) {
								lstParts.add(tempChapter);
							}
							// With a search text, a new verse is kept only if its slot-one text
							// contains that text, ignoring case.
							if(searchText == null){
								lstParts.add(cloneAya);
							}else{
								if(cloneAya.getTextLanguageOne().toLowerCase().contains(searchText.toLowerCase())){
									lstParts.add(cloneAya);
								}
							}
							
						
						} else if (lstParts.get(indexOf) instanceof IQAya) {
							// The same position as indexOf above, found by a second lookup.
							int ayaIndex = lstParts.indexOf(aya);
							// Slot 1 on an existing verse replaces its text without touching tags,
							// while slots 2 and 3 also append their text to the tags and slot 7
							// sets only the recitation text.
							if (languageNumber == 1)
								((IQAya) lstParts.get(ayaIndex)).setTextLanguageOne(xmlParser.getAttributeValue(null, textAttribute));
							
							if (languageNumber == 2){
								((IQAya) lstParts.get(ayaIndex)).setTextLanguageTwo(xmlParser.getAttributeValue(null, textAttribute));
								((IQAya) lstParts.get(ayaIndex)).setTags(((IQAya) lstParts.get(ayaIndex)).getTags()+ " "+ xmlParser.getAttributeValue(null, textAttribute));
							}
							
							if (languageNumber == 3){
								((IQAya) lstParts.get(ayaIndex)).setTextLanguageThree(xmlParser.getAttributeValue(null, textAttribute));
								((IQAya) lstParts.get(ayaIndex)).setTags(((IQAya) lstParts.get(ayaIndex)).getTags()+ " "+ xmlParser.getAttributeValue(null, textAttribute));
							}
							
							if (languageNumber == 7)
								((IQAya) lstParts.get(ayaIndex)).setTextLanguageRecitation(xmlParser.getAttributeValue(null, textAttribute));
							
						}
					}
				}
				// The chapter probe holds only the index for the indexOf lookup. A sura already in
				// the list is updated in place and becomes tempChapter. The order and
				// ayas attributes must be present on every sura tag, since parseInt rejects null
				// with a NumberFormatException.
				if (xmlParser.getName().equals("sura")) {
					chapter.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));

					int indexOf = -1;
					if ((indexOf = lstParts.indexOf(chapter)) == -1) {
						
						// A new chapter becomes tempChapter but is added to lstParts only when its
						// verse 1 is created in the block above.
						tempChapter = new IQChapter();
						tempChapter.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
						
						if(xmlParser.getAttributeValue(null, "ayaindexinquran") !=null)
							tempChapter.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
							
						tempChapter.setRevelationOrder(Integer.parseInt(xmlParser.getAttributeValue(null, "order")));
						tempChapter.setType( xmlParser.getAttributeValue(null, "type"));
						tempChapter.setUrduMeaning( xmlParser.getAttributeValue(null, "urdumeanings"));
						tempChapter.setAyaCount(Integer.parseInt( xmlParser.getAttributeValue(null, "ayas")));

						// Slot 3 stores no chapter name; slots 1, 2 and 7 read it from
						// nameAttribute.
						if (languageNumber == 1)
							tempChapter.setNameLanguageOne(xmlParser.getAttributeValue(null, nameAttribute));
						if (languageNumber == 2)
							tempChapter.setNameLanguageTwo(xmlParser.getAttributeValue(null, nameAttribute));
						if (languageNumber == 7)
							tempChapter.setNameLanguageRecitation(xmlParser.getAttributeValue(null, nameAttribute));
						tempChapter.setArabicName(xmlParser.getAttributeValue(null, "name"));
					} else {
						int tempChapterIndex = lstParts.indexOf(chapter);
						if (lstParts.get(tempChapterIndex) instanceof IQChapter) {
							IQChapter existingChapter = (IQChapter) lstParts.get(tempChapterIndex);
							if(xmlParser.getAttributeValue(null, "ayaindexinquran") !=null)
								existingChapter.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
					
							existingChapter.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
							existingChapter.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
							existingChapter.setRevelationOrder(Integer.parseInt(xmlParser.getAttributeValue(null, "order")));
							existingChapter.setType( xmlParser.getAttributeValue(null, "type"));
							existingChapter.setUrduMeaning( xmlParser.getAttributeValue(null, "urdumeanings"));
							existingChapter.setAyaCount(Integer.parseInt( xmlParser.getAttributeValue(null, "ayas")));

							if (languageNumber == 1)
								existingChapter.setNameLanguageOne(xmlParser.getAttributeValue(null, nameAttribute));
							if (languageNumber == 2)
								existingChapter.setNameLanguageTwo(xmlParser.getAttributeValue(null, nameAttribute));
							if (languageNumber == 7)
								existingChapter.setNameLanguageRecitation(xmlParser.getAttributeValue(null, nameAttribute));
							existingChapter.setArabicName(xmlParser.getAttributeValue(null, "name"));
							// Later passes overwrite the shared fields of a chapter already in the
							// list, such as type and urdumeanings, with values from their own
							// file.
							tempChapter = existingChapter;
						}
					}

				}

				// parse tasmiah

				if (xmlParser.getName().equals("Tasmiah")) {
					// Tasmiah text goes to the chapter of the latest sura tag, new or already in the
					// list. Slot 3 stores no tasmiah text.
					if(tempChapter !=null){

						if (languageNumber == 1)
							tempChapter.setTasmihaLanguageOne(xmlParser.getAttributeValue(null, "text"));
						if (languageNumber == 2)
							tempChapter.setTasmihaLanguageTwo(xmlParser.getAttributeValue(null, "text"));
						if (languageNumber == 7)
							tempChapter.setTasmihaLanguageRecitation(xmlParser.getAttributeValue(null, "text"));
					}
				}

				// The quran tag's fileversion is saved as "v_lang_" plus languageIndex, for
				// example "v_lang_5" for index 5; a missing attribute makes parseFloat(null)
				// throw, ending the pass.
				if (xmlParser.getName().equals("quran")) {
					float version = Float.parseFloat(xmlParser.getAttributeValue(null, "fileversion"));
					SharedData.getAppPreferences(context).putFloat("v_lang_" + languageIndex, version);
				}
			}

			eventType = xmlParser.next();
		}
		return lstParts;
	}

	/**
	 * Uses the UTHMANI_SOUTHASIAN_TEXT attribute for verse text.
	 */
	public static ArrayList<IQAyaForSingleLanguage> getAllAyahs(Context context, int languageId,boolean isWithTags) throws Exception {
		
		return getAllAyahs(context, languageId, IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT, isWithTags);
	}


	/**
	 * The same attribute, without tags.
	 */
	public static ArrayList<IQAyaForSingleLanguage> getAllAyahs(Context context, int languageId)
			throws Exception {
		return getAllAyahs(context, languageId, IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT, false);
	}

	/**
	 * Reads the whole file of the language at languageId in SharedData.languages and returns every
	 * verse in document order, each with the index of the latest sura tag as its chapter, 0 before
	 * any sura. Errors are not caught here: a missing file or a bad number throws to the caller.
	 */
	public static ArrayList<IQAyaForSingleLanguage> getAllAyahs(Context context, int languageId, IQVerseTextAttribute attribute, boolean isWithTags)
			throws Exception {

		ArrayList<IQAyaForSingleLanguage> ayahs = new ArrayList<IQAyaForSingleLanguage>();
		int chapterNumber = 0;

		XmlPullParser xmlParser = Xml.newPullParser();
		// languageId is a key into SharedData.languages, not a slot number.
		String path = "/data/data/com.ralralor.irfanulquran/files/languages/" + SharedData.languages.get(languageId).getXmlFileName().replace(".xml", ".cdr");
		FileInputStream inputStream = new FileInputStream(path);
		BOMInputStream in = new BOMInputStream(inputStream, false, ByteOrderMark.UTF_8);
		InputStreamReader streamReader = new InputStreamReader(in);
		xmlParser.setInput(streamReader);

		int eventType = xmlParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {

				// Made for every start tag but added only for aya tags.
				IQAyaForSingleLanguage aya = new IQAyaForSingleLanguage();

				if (xmlParser.getName().equals("sura")) {
					chapterNumber = Integer.parseInt(xmlParser.getAttributeValue(null, "index"));
				}
				
				if (xmlParser.getName().equals("aya")) {


					if(xmlParser.getAttributeValue(null, "ayaindexinquran")!=null)
					aya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
					if(xmlParser.getAttributeValue(null, "index") !=null)
					aya.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
					if(xmlParser.getAttributeValue(null, "isruku") !=null)
					aya.setIsruku(Integer.parseInt(xmlParser.getAttributeValue(null, "isruku")));
					if(xmlParser.getAttributeValue(null, "issajda")!=null)
					aya.setIssajda(Integer.parseInt(xmlParser.getAttributeValue(null, "issajda")));
					aya.setChapterIndex(chapterNumber);

					// Without tags, the verse text comes straight from the chosen attribute.
					if(!isWithTags){
						aya.setAyaText( xmlParser.getAttributeValue(null, attribute.getTextAttribute()));
						ayahs.add(aya);
					}else{
						
						StringBuilder tags = new StringBuilder();
						String ayaText = null;
						// For language id 87 the verse text is the CLEANED_TEXT attribute and the
						// tags gather both transliterations, indexed from 0 as in ParsePart, and
						// the GENERAL_ARAB_TEXT and UTHMANI_SOUTHASIAN_TEXT variants; any other id
						// takes text and tags from the chosen attribute.
						if(languageId == 87){
							ayaText = xmlParser.getAttributeValue(null, IQVerseTextAttribute.CLEANED_TEXT.getTextAttribute()); 
							tags.append(" "+ SharedData.allTransliteration1.get(aya.getAyaIndexInQuran()-1).getAyaText());
							tags.append(" "+ SharedData.allTransliteration2.get(aya.getAyaIndexInQuran()-1).getAyaText());
							tags.append(" "+ xmlParser.getAttributeValue(null, IQVerseTextAttribute.GENERAL_ARAB_TEXT.getTextAttribute()));
							tags.append(" "+ xmlParser.getAttributeValue(null, IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT.getTextAttribute()));
							tags.append(" " + ayaText);
						}else{
							ayaText = xmlParser.getAttributeValue(null, attribute.getTextAttribute());
							tags.append(ayaText);
						}
						
					
						// The same reference spellings as in ParsePart: chapter 2, verse 5 gives "
						// [2:5] ", " [2 5] ", " [2-5] ", " [2 : 5] " and " [25] ".
						tags.append( " [" + aya.getChapterIndex() + ":"+  aya.getIndex() + "] ");
						tags.append( " [" + aya.getChapterIndex() + " "+  aya.getIndex() + "] ");
						tags.append( " [" + aya.getChapterIndex() + "-"+  aya.getIndex() + "] ");
						tags.append( " [" + aya.getChapterIndex() + " : "+  aya.getIndex() + "] ");
						tags.append( " [" + aya.getChapterIndex() + aya.getIndex() + "] ");
						// Unlike ParsePart, a spelling without a separator is added too: issajda 2
						// gives " sajdah2 sajdah 2 sajdah-2 sajdah:2".
						if (aya.getIssajda() > 0) {
							tags.append( " sajdah" + aya.getIssajda());
							tags.append( " sajdah " + aya.getIssajda());
							tags.append( " sajdah-" + aya.getIssajda());
							tags.append( " sajdah:" + aya.getIssajda());
						}
						if (aya.getIsruku() > 0) {
							tags.append( " ruku" + aya.getIsruku());
							tags.append( " ruku " + aya.getIsruku());
							tags.append( " ruku-" + aya.getIsruku());
							tags.append( " ruku:" + aya.getIsruku());
						}

						aya.setTags(tags.toString());
						aya.setAyaText( ayaText);
						ayahs.add(aya);
					}
					
				}
			}
			eventType = xmlParser.next();
		}
		streamReader.close();
		return ayahs;
	}

	/**
	 * Reads the default language file, publishing it as SharedData.defaultLanguage, and returns
	 * every verse in document order with its three Arabic text variants and the index of the
	 * latest sura tag as its chapter. Errors propagate to the caller.
	 */
	public static ArrayList<IQArabicAya> getArabicAyahs(Context context)
			throws Exception {

		ArrayList<IQArabicAya> ayahs = new ArrayList<IQArabicAya>();
		int chapterNumber = 0;

		XmlPullParser xmlParser = Xml.newPullParser();

		SharedData.defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
		String path = "/data/data/com.ralralor.irfanulquran/files/languages/"
				+ SharedData.defaultLanguage.getXmlFileName().replace(".xml", ".cdr");

		FileInputStream inputStream = new FileInputStream(path);
		BOMInputStream in = new BOMInputStream(inputStream, false,
				ByteOrderMark.UTF_8);

		InputStreamReader streamReader = new InputStreamReader(in);
		xmlParser.setInput(streamReader);

		int eventType = xmlParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {

				
				IQArabicAya aya = new IQArabicAya();

				if (xmlParser.getName().equals("sura")) {
					
					chapterNumber = Integer.parseInt(xmlParser.getAttributeValue(null, "index"));
				}
				
				if (xmlParser.getName().equals("aya")) {

					if(xmlParser.getAttributeValue(null, "ayaindexinquran") !=null)
					aya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
					if(xmlParser.getAttributeValue(null, "index")!=null)
					aya.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
					if(xmlParser.getAttributeValue(null, "isruku")!=null)
					aya.setIsruku(Integer.parseInt(xmlParser.getAttributeValue(null, "isruku")));
					if(xmlParser.getAttributeValue(null, "issajda")!=null)
					aya.setIssajda(Integer.parseInt(xmlParser.getAttributeValue(null, "issajda")));
					
					// getAttributeValue returns null for an absent attribute, so a verse lacking a
					// variant stores null for it.
					aya.setTextSouthAsianText( xmlParser.getAttributeValue(null, IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT.getTextAttribute()));
					aya.setTextCleanedText( xmlParser.getAttributeValue(null, IQVerseTextAttribute.CLEANED_TEXT.getTextAttribute()));
					aya.setTextUthmanicText( xmlParser.getAttributeValue(null, IQVerseTextAttribute.GENERAL_ARAB_TEXT.getTextAttribute()));

					aya.setChapterIndex(chapterNumber);
					ayahs.add(aya);
				}
			}
			eventType = xmlParser.next();
		}
		streamReader.close();
		return ayahs;
	}


	/**
	 * Reads verses from the parser's position to the end of the current sura and merges them into
	 * tMap keyed by ayaindexinquran: unseen verses are added, and known ones get their text
	 * replaced. Only slots 1 and 2 store text. Any exception is printed and the map returned as it
	 * stands.
	 */
	private static TreeMap<Integer, IQAya> ParseAyas(XmlPullParser xmlParser,TreeMap<Integer, IQAya> tMap, int languageNumber) {

		int ayaFlag = 0;
		try {

			int eventType = xmlParser.getEventType();

			// reads ayas until the closing tag of the current sura
			while (eventType != XmlPullParser.END_DOCUMENT && ayaFlag == 0) {
				if (eventType == XmlPullParser.START_TAG) {

					if (xmlParser.getName().equals("aya")) {
						// ayaindexinquran must be present; otherwise parseInt throws and the merge
						// stops at this verse.
						if (!tMap.containsKey(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")))) {

							IQAya aya = new IQAya();
							
							if(xmlParser.getAttributeValue(null, "ayaindexinquran")!=null)
							aya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
							if(xmlParser.getAttributeValue(null, "index")!=null)
							aya.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
							if(xmlParser.getAttributeValue(null, "isruku")!=null)
							aya.setIsruku(Integer.parseInt(xmlParser.getAttributeValue(null, "isruku")));
							if(xmlParser.getAttributeValue(null, "issajda")!=null)
							aya.setIssajda(Integer.parseInt(xmlParser.getAttributeValue(null, "issajda")));
							
							if(xmlParser.getAttributeValue(null, "text")!=null){
								
								if (languageNumber == 1)
									aya.setTextLanguageOne(xmlParser.getAttributeValue(null, "text"));
								if (languageNumber == 2)
									aya.setTextLanguageTwo(xmlParser.getAttributeValue(null, "text"));
								
							}
							tMap.put(aya.getAyaIndexInQuran(), aya);
						} else {
							// For a known verse the text is replaced even when this file has no
							// text attribute, which stores null.
							IQAya aya = tMap.get(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
							if (languageNumber == 1)
								aya.setTextLanguageOne(xmlParser.getAttributeValue(null, "text"));
							if (languageNumber == 2)
								aya.setTextLanguageTwo(xmlParser.getAttributeValue(null, "text"));
						}
					}

				}
				// After the flag is set the loop still calls next once, so the parser ends on the
				// event after the closing sura tag.
				if (eventType == XmlPullParser.END_TAG) {
					if (xmlParser.getName().equals("sura")) {
						ayaFlag = 1;
					}
				}
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tMap;

	}

	/**
	 * Collects verses into a new list until ayaIndex equals endAyahIndex or the document ends. A
	 * verse is taken only when the running ayaIndex is at least its ayaindexinquran, and each
	 * taken verse moves ayaIndex to its own index; text comes from the plain "text" attribute into
	 * slot 1. Errors are printed and the list so far returned.
	 */
	private static ArrayList<IQAya> ParseAyas(XmlPullParser xmlParser,int startAyahIndex, int endAyahIndex) {

		ArrayList<IQAya> tempAyas = new ArrayList<IQAya>();
		try {

			int eventType = xmlParser.getEventType();

			int ayaIndex = 0;
			while (eventType != XmlPullParser.END_DOCUMENT && ayaIndex != endAyahIndex) {
				if (eventType == XmlPullParser.START_TAG) {

					if (xmlParser.getName().equals("aya")) {

						if (ayaIndex >= Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran"))) {

							IQAya aya = new IQAya();
							
							if(xmlParser.getAttributeValue(null, "ayaindexinquran")!=null)
							aya.setAyaIndexInQuran(Integer.parseInt(xmlParser.getAttributeValue(null, "ayaindexinquran")));
							if(xmlParser.getAttributeValue(null, "index")!=null)
							aya.setIndex(Integer.parseInt(xmlParser.getAttributeValue(null, "index")));
							if(xmlParser.getAttributeValue(null, "isruku")!=null)
							aya.setIsruku(Integer.parseInt(xmlParser.getAttributeValue(null, "isruku")));
							if(xmlParser.getAttributeValue(null, "issajda")!=null)
							aya.setIssajda(Integer.parseInt(xmlParser.getAttributeValue(null, "issajda")));
							if(xmlParser.getAttributeValue(null, "text")!=null)
							aya.setTextLanguageOne(xmlParser.getAttributeValue(null, "text"));
							ayaIndex = aya.getAyaIndexInQuran();
							tempAyas.add(aya);
						}
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (xmlParser.getName().equals("sura")) {
						xmlParser.getName();
					}
				}
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempAyas;

	}
	
	

}
