/*
 * Feeds small XML payloads through each XML parser family as a refresh would and checks what lands
 * in the database, read back as raw rows or through the Row classes and database parsers the
 * screens use. Before each test the settings are parsed, then the database is closed, installed
 * from assets and checked against the settings' schema version. parse wraps a component in
 * CS2Payload; parseDocument writes the XML to a temp file, runs the Android SAX XMLParser on it
 * and asserts that the handler reports success. row, rows and check turn query results and objects
 * into strings, so numbers, booleans and nulls are compared by their String.valueOf text.
 */
package com.welvelia.dataaccess.xmlparsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.parsers.ActivityDatabaseParser;
import com.welvelia.dataaccess.db.parsers.ArtistDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideAudioDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideMovieDatabaseParser;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.dataaccess.db.row.LivePollRow;
import com.welvelia.dataaccess.db.row.LivePromoRow;
import com.welvelia.dataaccess.db.row.MovieRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.row.RequestLogRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.standin.ContentServer;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each parser family fills its business objects from a small payload, read by XMLParser from a file as
 * the refresh reads a downloaded component, and its tables store them; the rows are read back the way
 * the screens read them, so a field bound or read under another name than it was written fails.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessObjectParsersTest {

	private Context context;

	@Before
	public void installDatabaseAsMainDoes() {
		context = RuntimeEnvironment.getApplication();
		// The app name from resources names the storage dirs and is passed to the database helper,
		// here in place of a fixed name.
		String appName = context.getString(R.string.app_name);
		AppConstants.SDCARD_ROOT = context.getExternalCacheDir() + "/";
		FilesStorage.CreateStorageDirs(appName);
		// Settings are parsed first because the schema check at the end needs their
		// DBSchemaVersion.
		new ParseApplicationSettings(context.getResources().openRawResource(R.raw.application_settings));
		DatabaseHelper.forceCloseDatabase();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.checkDBFilePresentCopyFromAssetsIfNot(appName);
		// Replaces the installed database when its stored schema version is older than the
		// required one.
		dbHelper.checkForNewDBSchemaVersionDeleteAndInstallNew(CApplicationData.getInstance().appSettings.getDBSchemaVersion(), appName);
	}

	@Test
	public void programStoresEveryJoinRow() throws Exception {
		// Each child element of program 901 should produce one row in its own join table, with
		// attributes mapped to columns, e.g. ProgramScoresMenuItem GPID=21 PGPID=22 TS=23 becomes
		// "21,22,23".
		parse(new ParseProgram(0, context), "<Programs><Program><ID>901</ID><OID>1</OID><TPT>P</TPT>"
				+ "<IF IFN=\"a.css\" RFN=\"b.css\" IAH=\"1\"/><ProgramIntroPage ID=\"11\" TS=\"12\" MIO=\"1\"/>"
				+ "<ProgramScoresMenuItem GPID=\"21\" PGPID=\"22\" TS=\"23\"/><ProgramNewsMenuItem GPID=\"31\" PGPID=\"32\" TS=\"33\"/>"
				+ "<ProgramSearchMenuItem GPID=\"41\" PGPID=\"42\" TS=\"43\"/><ProgramTeamMenuItem GPID=\"51\" PGPID=\"52\" TS=\"53\"/>"
				+ "<ProgramMoreMenuItem GPID=\"61\" PGPID=\"62\" TS=\"63\"/><ProgramTourMenuItem TMID=\"71\" TS=\"72\"/>"
				+ "<ProgramActivity ID=\"81\" TS=\"82\"/><ProgramObjects><ID>91</ID></ProgramObjects>"
				+ "<ProgramBanners><ID>92</ID></ProgramBanners><ProgramPlayers><ID>93</ID></ProgramPlayers>"
				+ "<ProgramTours><ID>94</ID></ProgramTours></Program></Programs>");

		// IAH="1" reads back as 1, through the rows helper's text of the stored value.
		assertEquals("a.css,b.css,1", rows("IncludeFN, ReferenceFN, IncludeInAllHTMLPages", "CM_PROGRAM_CM_INCLUDEFILE"));
		assertEquals("11,12,1", rows("IntroPageID, TargetSequence, MenuItemOnly", "CM_PROGRAM_INTROPAGE"));
		// Five menu join tables share these three column names.
		String menu = "GPMenuItemID, ParentGPMenuItemID, TargetSequence";
		assertEquals("21,22,23", rows(menu, "CMTEAM_PROGRAM_SCORESMENU"));
		assertEquals("31,32,33", rows(menu, "CM_PROGRAM_NEWSMENU"));
		assertEquals("41,42,43", rows(menu, "CM_PROGRAM_SEARCHMENU"));
		assertEquals("51,52,53", rows(menu, "CMTEAM_PROGRAM_TEAMMENU"));
		assertEquals("61,62,63", rows(menu, "CM_PROGRAM_MOREMENU"));
		assertEquals("71,72", rows("TourMenuItemID, TargetSequence", "CMMZA_PROGRAM_TOURMENU"));
		assertEquals("81,82", rows("ActivityID, TargetSequence", "CM_PROGRAM_CM_ACTIVITY"));
		// Plain list elements store a single ID column per row.
		assertEquals("91", rows("ObjectID", "CM_PROGRAM_CMMZA_OBJECT"));
		assertEquals("92", rows("BannerID", "CM_PROGRAM_CM_BANNER"));
		assertEquals("93", rows("PlayerID", "CM_PROGRAM_CMTEAM_PLAYER"));
		assertEquals("94", rows("TourID", "CM_PROGRAM_CMMZA_TOUR"));
	}

	@Test
	public void tabBarKeepsItsBackgroundImageGivenAfterItsTabs() throws Exception {
		// BIFN comes after the Tab element, so the bar's background image must still reach its own
		// row once a tab has been parsed.
		parse(new ParseTabBar(context), "<TabBar><ID>811</ID><OID>1</OID><N>Bar</N>"
				+ "<Tab><ID>812</ID><TID>811</TID><OID>1</OID><TT>T</TT></Tab><BIFN>bar.png</BIFN></TabBar>");
		check(row("SELECT * FROM CM_TABBAR WHERE TabBarID=811"), "Name", "Bar", "BackgroundImageFN", "bar.png");
	}

	@Test
	public void tourObjectsAndObjectGuidesKeepTheirOrder() throws Exception {
		// Object 881 has its own guide 601 and two ObjectGuides whose TS is the reverse of their
		// document order; 882 has no guide.
		parse(new ParseObject(context), "<Object><ID>881</ID><OID>1</OID><TT>A</TT><GID>601</GID>"
				+ "<ObjectGuide ID=\"602\" TS=\"2\"/><ObjectGuide ID=\"603\" TS=\"1\"/></Object>"
				+ "<Object><ID>882</ID><OID>1</OID><TT>B</TT></Object>");
		// The tour lists 881 with TS 2 and 882 with TS 1.
		parse(new ParseTour(context), "<Tour><ID>871</ID><OID>1</OID><TT>T</TT><TOID OID=\"881\" TS=\"2\"/><TOID OID=\"882\" TS=\"1\"/></Tour>");

		// Tour objects come back sorted by TS, not by document order: 882 before 881.
		assertEquals("[882, 881]", TourRow.buildListOfObjectIDsForThisTour(871).toString());
		ObjectRow objects = new ObjectRow();
		// The object's own GID comes first, then its ObjectGuides by TS: 603 (TS 1), then 602 (TS
		// 2).
		assertArrayEquals(new long[] { 601, 603, 602 }, objects.buildGuideIDArrayForThisObject(objects.getObject(881)));
	}

	@Test
	public void guideMediaIsReadBackAsShowGuideReadsIt() throws Exception {
		// Movie and audio elements nested in a guide are stored in the guide's join tables under
		// GuideID 861.
		parse(new ParseGuide(context), "<Guides><Guide><ID>861</ID><OID>1</OID><TT>G</TT>"
				+ "<GuideMovies><GuideMovie><ID>862</ID><TT>Film</TT><TD>Film text</TD></GuideMovie></GuideMovies>"
				+ "<GuideAudios><GuideAudio><ID>863</ID><TT>Talk</TT><TD>Talk text</TD></GuideAudio></GuideAudios></Guide></Guides>");

		CApplicationData appData = CApplicationData.getInstance();
		appData.m_GuideMovieContentsArray = new java.util.Vector<>();
		new GuideMovieDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_MOVIE WHERE GuideID=861"));
		// Compared as text, so an int or long field holding 861 matches 861.
		check(appData.m_GuideMovieContentsArray.get(0), "guideID", 861, "movieID", 862, "targetTitle", "Film", "targetDescription", "Film text");
		appData.m_GuideAudioContentsArray = new java.util.Vector<>();
		new GuideAudioDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_AUDIO WHERE GuideID=861"));
		check(appData.m_GuideAudioContentsArray.get(0), "guideID", 861, "audioID", 863, "targetTitle", "Talk", "targetDescription", "Talk text");
	}

	@Test
	public void surveyStoresPagesQuestionsAndAnswers() throws Exception {
		parse(new ParseSurvey(context), "<Survey><ID>851</ID><OID>1</OID><TT>S</TT><TD>SD</TD><PR>SPR</PR><GID>4</GID>"
				+ "<EFD>2020-01-01</EFD><ETD>2099-12-31</ETD><EFL>1</EFL>"
				+ "<SurveyPage><ID>852</ID><OID>1</OID><TT>Pg</TT><TD>PgD</TD><PS>3</PS><SID>851</SID></SurveyPage>"
				+ "<SurveyQuestion><ID>853</ID><OID>1</OID><TT>Q</TT><TD>QD</TD><PR>QPR</PR><EPR>QEPR</EPR><Type>3</Type>"
				+ "<SubType>st</SubType><FormatStyle>fs</FormatStyle><MinAnswer>1</MinAnswer><MinAnswerLabel>lo</MinAnswerLabel>"
				+ "<MaxAnswer>5</MaxAnswer><MaxAnswerLabel>hi</MaxAnswerLabel><QS>2</QS><JumpOnAnswers>1,2</JumpOnAnswers>"
				+ "<JumpToSPID>6</JumpToSPID><JumpToSQID>7</JumpToSQID><SkipButtonLabel>Skip</SkipButtonLabel>"
				+ "<SkipToSPID>8</SkipToSPID><SkipToSQID>9</SkipToSQID><SPID>852</SPID><GID>10</GID></SurveyQuestion>"
				+ "<SurveyEnumAnswer><ID>854</ID><OID>1</OID><EnumAnswer>Yes</EnumAnswer><PreviousResponseCondition>c</PreviousResponseCondition>"
				+ "<ResponseNumber>2</ResponseNumber><JumpOnAnswer>1</JumpOnAnswer><SQID>853</SQID></SurveyEnumAnswer></Survey>");

		// Survey columns have full names while the payload uses short tags, e.g. EFL maps to
		// ExcludeFromList.
		check(row("SELECT * FROM CM_SURVEY WHERE SurveyID=851"), "OrganizationID", 1, "TargetTitle", "S", "TargetDescription", "SD",
				"PublicReference", "SPR", "GuideID", 4, "EffectiveFromDate", "2020-01-01", "EffectiveToDate", "2099-12-31", "ExcludeFromList", 1);
		check(row("SELECT * FROM CM_SURVEYPAGE WHERE SurveyPageID=852"), "OrganizationID", 1, "TargetTitle", "Pg",
				"TargetDescription", "PgD", "PageSequence", 3, "SurveyID", 851);
		// Checks every question column, including jump and skip targets, so a tag bound to the
		// wrong column fails here.
		check(row("SELECT * FROM CM_SURVEYQUESTION WHERE SurveyQuestionID=853"), "TargetTitle", "Q", "TargetDescription", "QD",
				"PublicReference", "QPR", "ExportPublicReference", "QEPR", "Type", 3, "SubType", "st", "FormatStyle", "fs",
				"MinAnswer", 1, "MinAnswerLabel", "lo", "MaxAnswer", 5, "MaxAnswerLabel", "hi", "QuestionSequence", 2,
				"JumpOnAnswers", "1,2", "JumpToSurveyPageID", 6, "JumpToSurveyQuestionID", 7, "SkipButtonLabel", "Skip",
				"SkipToSurveyPageID", 8, "SkipToSurveyQuestionID", 9, "SurveyPageID", 852, "GuideID", 10);
		check(row("SELECT * FROM CM_SURVEYENUMANSWER WHERE SurveyEnumAnswerID=854"), "OrganizationID", 1, "EnumAnswer", "Yes",
				"PreviousResponseCondition", "c", "ResponseNumber", 2, "JumpOnAnswer", 1, "SurveyQuestionID", 853);
	}

	@Test
	public void livePollsPromosAndParticipantsAreReadBackByTheirRows() throws Exception {
		// Live-poll payloads are whole response documents with their own root element, so they go
		// through parseDocument without the CS2Payload wrapper.
		parseDocument(new ParseLivePolls(context), "<GetLivePollsConfig_Response><ResponseStatus><Code>OK</Code></ResponseStatus><LivePolls>"
				+ "<LivePoll><ID>41</ID><OID>1</OID><TT>Poll</TT><TD>PD</TD><State>2</State><Type>1</Type><ET>3</ET>"
				+ "<LDT>2026-01-01 10:00:00</LDT><CAOT>ok</CAOT><CAEAID>412</CAEAID><CDT>2026-01-02 10:00:00</CDT><WAID>5</WAID>"
				+ "<WPIPID>6</WPIPID><RR>1</RR><IR>1</IR><NSPV>7</NSPV><EnumAnswer><ID>412</ID><A>Blue</A></EnumAnswer></LivePoll>"
				+ "</LivePolls></GetLivePollsConfig_Response>");
		// RR and IR of "1" must read back as the boolean fields true.
		check(LivePollRow.getLivePoll(41), "organizationID", 1, "targetTitle", "Poll", "targetDescription", "PD", "state", 2,
				"type", 1, "eventType", 3, "liveDateTime", "2026-01-01 10:00:00", "correctAnswerOpenText", "ok",
				"correctAnswerEnumAnswerID", 412, "closedDateTime", "2026-01-02 10:00:00", "winnersAudioID", 5,
				"winnersPromoIntroPageID", 6, "userRegistrationRequired", true, "isUserRegistered", true, "numSecsPromoValid", 7);
		// The poll's enum answer gets its own row, keyed by the answer ID and pointing back to
		// poll 41.
		check(row("SELECT * FROM CT_LIVEPOLLENUMANSWER WHERE LivePollEnumAnswerID=412"), "LivePollID", 41, "EnumAnswer", "Blue");

		// The promo response has no ResponseStatus element and must still save.
		parseDocument(new ParseLivePromo(context), "<GetLivePromosConfig_Response><LivePromos><LivePromo><ID>42</ID><OID>1</OID>"
				+ "<TT>Promo</TT><TD>PrD</TD><ET>2</ET><PIPID>8</PIPID><NSPV>9</NSPV><LDT>2026-01-03 10:00:00</LDT><RR>1</RR>"
				+ "<IR>1</IR><PRN>10</PRN></LivePromo></LivePromos></GetLivePromosConfig_Response>");
		check(LivePromoRow.getLivePromo(42), "organizationID", 1, "targetTitle", "Promo", "targetDescription", "PrD", "eventType", 2,
				"promoIntroPageID", 8, "numSecsPromoValid", 9, "liveDateTime", "2026-01-03 10:00:00",
				"userRegistrationRequired", true, "isUserRegistered", true, "programRevisionNumber", 10);

		// Live participants come as a CS2 component and are wrapped.
		parse(new ParseLiveParticipant(context), "<LiveParticipant><ID>43</ID><OID>1</OID><FN>Ada</FN><LN>Lov</LN><CM>Co</CM>"
				+ "<Ti>Boss</Ti><PN>555</PN><EM>a@b.c</EM><Ty>2</Ty><PA>ACT1</PA><PR>1</PR><AE>1</AE></LiveParticipant>");
		check(new LiveParticipantRow().getParticipant(43), "organizationID", 1, "firstName", "Ada", "lastName", "Lov",
				"company", "Co", "title", "Boss", "phoneNumber", "555", "emailAddress", "a@b.c", "type", 2,
				"privateActivities", "ACT1", "isParticipantInfoPrivate", true, "isParticipantAtEvent", true);
	}

	@Test
	public void activityArtistAndPlayerAreReadBackAsTheirScreensReadThem() throws Exception {
		// The GPS element's Lat and Lon attributes must land in the double fields latitude and
		// longitude, compared as "1.5" and "2.5".
		parse(new ParseActivity(context), "<Activity><ID>831</ID><OID>1</OID><TT>Run</TT><TD>RD</TD><URL>u</URL><TURL>tu</TURL>"
				+ "<UEB>1</UEB><T>tag</T><BC>#111111</BC><OTC>#222222</OTC><ET>2</ET><STM>11:00:00</STM><ETM>12:00:00</ETM>"
				+ "<RD>127</RD><IFD>2021-01-01</IFD><ITD>2021-01-02</ITD><AD>2026-05-01</AD><EFD>2020-01-01</EFD><ETD>2099-12-31</ETD>"
				+ "<GID>3</GID><LID>4</LID><TID>5</TID><TIFN>t.png</TIFN><BIFN>b.png</BIFN><AZR>6</AZR><ST>1</ST><ODT>odt</ODT>"
				+ "<ND>7</ND><Prv>1</Prv><THT>#h</THT><ObID>8</ObID><PR>ACT9</PR><GPS Lat=\"1.5\" Lon=\"2.5\"/></Activity>");
		CApplicationData appData = CApplicationData.getInstance();
		// Cleared so that get(0) below is the activity just read.
		appData.mActivity = null;
		new ActivityDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_ACTIVITY WHERE ActivityID=831"));
		check(appData.mActivity.get(0), "organizationID", 1, "targetTitle", "Run", "targetDescription", "RD", "url", "u",
				"ticketURL", "tu", "useEmbeddedBrowser", true, "tags", "tag", "backgroundColor", "#111111",
				"overrideTextColor", "#222222", "eventType", 2, "startTime", "11:00:00", "endTime", "12:00:00",
				"recurringDays_SMTWTFS", 127, "inactiveFromDate", "2021-01-01", "inactiveToDate", "2021-01-02",
				"activityDate", "2026-05-01", "effectiveFromDate", "2020-01-01", "effectiveToDate", "2099-12-31", "guideID", 3,
				"locationID", 4, "tourID", 5, "thumbnailImageFN", "t.png", "backgroundImageFN", "b.png", "activeZoneRadius", 6,
				"suppressText", true, "overrideDateTimeText", "odt", "numDays", 7, "isPrivate", true, "twitterHashTag", "#h",
				"objectID", 8, "publicReference", "ACT9", "latitude", 1.5, "longitude", 2.5);

		parse(new ParseArtist(context), "<Artist><ID>832</ID><OID>1</OID><AN>Mara</AN><BD>1901</BD><DD>1980</DD><CY>NL</CY>"
				+ "<HT>Delft</HT><Tags>sea</Tags><GID>3</GID><IID>4</IID><OI>oi</OI><SDL>1</SDL><PCT>pct</PCT></Artist>");
		appData.mArtist = null;
		new ArtistDatabaseParser(DatabaseHelper.get("SELECT * FROM CMMZA_ARTIST WHERE ArtistID=832"));
		check(appData.mArtist.get(0), "organizationID", 1, "artistName", "Mara", "birthDate", "1901", "diedDate", "1980",
				"country", "NL", "homeTown", "Delft", "tags", "sea", "guideID", 3, "imageID", 4,
				"suppressDefaultLabels", true, "artistPageCustomTitle", "pct");
		// otherInfo holds a file path, not the text; the file's content is compared.
		assertEquals("oi", text(appData.mArtist.get(0).otherInfo)); // other info is kept as an HTML file

		parse(new ParsePlayer(context), "<Player><ID>833</ID><OID>1</OID><LN>Lee</LN><FN>Bo</FN><PN>9</PN><BD>1990</BD>"
				+ "<JTD>2010</JTD><HT>Hull</HT><GID>3</GID><BURL>bu</BURL><SURL>su</SURL><CL>Col</CL><H>180</H><W>80</W>"
				+ "<PC>Fwd</PC><P>Wing</P><OI>oi</OI><Tags>tg</Tags><TFN>t.png</TFN><CF1>c1</CF1><CF2>c2</CF2><CF3>c3</CF3>"
				+ "<CF4>c4</CF4><CBIFN>cb.png</CBIFN></Player>");
		// Players are checked as a raw row; numeric-looking text such as PlayerNumber matches
		// either way because check compares strings.
		Map<String, String> player = row("SELECT * FROM CMTEAM_PLAYER WHERE PlayerID=833");
		// The OtherInfo column likewise holds the path of a file containing the text.
		assertEquals("oi", text(player.get("otherinfo")));
		check(player, "OrganizationID", 1, "LastName", "Lee", "FirstName", "Bo",
				"PlayerNumber", "9", "BirthDate", "1990", "JoinedTeamDate", "2010", "HomeTown", "Hull", "GuideID", 3,
				"BlogURL", "bu", "StatsURL", "su", "College", "Col", "Height", "180", "Weight", "80", "PositionCategory", "Fwd",
				"Position", "Wing", "Tags", "tg", "ThumbnailImageFN", "t.png", "CustomField1", "c1",
				"CustomField2", "c2", "CustomField3", "c3", "CustomField4", "c4", "CustomButtonImageFN", "cb.png");
	}

	@Test
	public void contentStoresImagesMoviesAndAudio() throws Exception {
		parseDocument(new ParseContent(context), "<GetContent_Response><ResponseStatus><Code>OK</Code></ResponseStatus>"
				+ "<Images><Image><ID>821</ID><FN>i.png</FN><BD>aGVsbG8=</BD></Image></Images>"
				+ "<Movies><Movie><ID>822</ID><TT>M</TT><TD>MD</TD><Type>2</Type><FN>m.mp4</FN><SURL>http://h/m</SURL>"
				+ "<LDA>l</LDA><MDA>m</MDA><HDA>h</HDA></Movie></Movies>"
				+ "<Audios><Audio><ID>823</ID><TT>A</TT><TD>AD</TD><Type>3</Type><FN>a.mp3</FN><SURL>http://h/a</SURL>"
				+ "<BDURL>http://h/b</BDURL></Audio></Audios></GetContent_Response>");

		// OrganizationID 1 is expected on the image row even though its payload element carries no
		// OID.
		Map<String, String> image = row("SELECT * FROM CM_IMAGE WHERE ImageID=821");
		check(image, "FileName", "i.png", "OrganizationID", 1);
		// The LocalImageData column holds a path; the file's UTF-8 content is the expected text.
		assertEquals("hello", text(image.get("localimagedata")));
		check(MovieRow.getMovie(822), "targetTitle", "M", "targetDescription", "MD", "type", 2, "fileName", "m.mp4",
				"streamURL", "http://h/m", "lowDefAvail", "l", "medDefAvail", "m", "highDefAvail", "h");
		check(row("SELECT * FROM CM_AUDIO WHERE AudioID=823"), "OrganizationID", 1, "TargetTitle", "A", "TargetDescription", "AD",
				"Type", 3, "FileName", "a.mp3", "StreamURL", "http://h/a", "BinaryDataURL", "http://h/b");
	}

	@Test
	public void requestLogOfTheControlFileDecidesWhetherMainRefreshes() throws Exception {
		// A local ContentServer serves the control file, so the parser fetches it by URL instead
		// of from a temp file.
		ContentServer server = new ContentServer();
		server.start(0); // a free port: the URL is the one CS2FileServices builds, on that port
		String url = server.getBaseURL() + "/CS2/1/ContentControl_MZA_EDGE.xml";
		try {
			// The URL is parsed directly, so the request itself is logged in OA_REQUESTLOG.
			ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX).parse(url, new ParseCS2RevisionControl(context), context);
		} finally {
			// Stopped in finally so a failed parse still frees the port; the second request below
			// then finds nothing serving.
			server.stop();
		}
		// rowid DESC picks the newest log row; RequestName is the path after /CS2/, and a null
		// ErrorMessage matches the expected null because both sides become "null".
		check(row("SELECT * FROM OA_REQUESTLOG ORDER BY rowid DESC"), "RequestName", "1/ContentControl_MZA_EDGE.xml",
				"OrganizationID", 1, "Success", 1, "ErrorMessage", null);
		// A successful request records a message size greater than zero.
		assertTrue(Integer.parseInt(row("SELECT MessageSize FROM OA_REQUESTLOG").get("messagesize")) > 0);
		assertTrue(RequestLogRow.getIntervalSinceLastRefresh() < 60);

		// a failed request is logged as such, and the next start refreshes again
		try {
			// The server is stopped, so this request fails; the exception is swallowed because
			// only the log row matters.
			ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX).parse(url, new ParseCS2RevisionControl(context), context);
		} catch (Exception expected) {
		}
		assertEquals("0", row("SELECT Success, ErrorMessage FROM OA_REQUESTLOG ORDER BY rowid DESC").get("success"));
		// After a failed last request the interval is reported as 999999, well above the 60
		// reached just after success.
		assertEquals(999999, RequestLogRow.getIntervalSinceLastRefresh());
	}

	/** Parses the payload as the refresh does, from a file through XMLParser; CS2 components come wrapped in CS2Payload. */
	private void parse(BaseXCOParser handler, String xml) throws Exception {
		// The wrapper is the root element a downloaded CS2 component has.
		parseDocument(handler, "<CS2Payload>" + xml + "</CS2Payload>");
	}

	private void parseDocument(BaseXCOParser handler, String xml) throws Exception {
		File file = File.createTempFile("payload", ".xml");
		// An XML declaration is prepended and the text is written as UTF-8 bytes, matching the
		// declared encoding.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		parser.parse(file.getPath(), handler, context);
		// The message names the handler class, so a failure shows which parser did not save.
		assertTrue(handler.getClass().getSimpleName() + " saved", handler.isSuccessful());
	}

	private static String text(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** The given columns of program 901's rows in a join table, comma-separated, rows by ';'. */
	private static String rows(String columns, String table) {
		// Every join table here is filtered on ProgramID 901, the program the test parses.
		DictionaryEntry[][] rs = DatabaseHelper.get("SELECT " + columns + " FROM " + table + " WHERE ProgramID=901");
		StringBuilder sb = new StringBuilder();
		// A null result gives an empty string rather than failing.
		for (int i = 0; rs != null && i < rs.length; i++) {
			for (int j = 0; j < rs[i].length; j++)
				sb.append(j == 0 ? (i == 0 ? "" : ";") : ",").append(rs[i][j].value);
		}
		return sb.toString();
	}

	/** The first row of a query, keyed by lower-case column name. */
	private static Map<String, String> row(String sql) {
		DictionaryEntry[][] rs = DatabaseHelper.get(sql);
		// An empty result fails with the SQL as the message, before any column is read.
		assertTrue(sql, rs != null && rs.length > 0);
		Map<String, String> map = new TreeMap<>();
		for (DictionaryEntry e : rs[0])
			map.put(e.key.toLowerCase(), e.value == null ? null : e.value.toString());
		return map;
	}

	/** Asserts name/value pairs on a row map (by column) or on an object (by public field). */
	private static void check(Object target, Object... pairs) throws Exception {
		// A null row or object fails here instead of with a NullPointerException further on.
		assertTrue("row found", target != null);
		// pairs alternate name and expected value.
		for (int i = 0; i < pairs.length; i += 2) {
			String name = (String) pairs[i];
			Object actual;
			if (target instanceof Map) {
				// The name is lower-cased to match row's keys, so "OrganizationID" finds
				// "organizationid".
				actual = ((Map<?, ?>) target).get(name.toLowerCase());
			} else {
				// getField sees only public fields; a misspelled name throws NoSuchFieldException.
				Field f = target.getClass().getField(name);
				actual = f.get(target);
			}
			// Both sides go through String.valueOf, so 861 matches 861L, true matches "true" and
			// null matches null.
			assertEquals(name, String.valueOf(pairs[i + 1]), String.valueOf(actual));
		}
	}
}
