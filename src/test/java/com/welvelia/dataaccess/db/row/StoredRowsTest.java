/*
 * Checks that each table class writes a business object so that its Row query or database parser
 * returns the same public primitive and String fields, on the schema installed from the packaged
 * asset. Before each test, installDatabase closes any open database, points storage at the
 * Robolectric cache dir, installs the database, loads the settings and takes the organization ID
 * from them. filled gives every writable public field a distinct value from a shared counter. The
 * object is stored with mergeRow or insertRow and read back through a Row method or a parser that
 * fills a CApplicationData list, and assertSameFields compares the two field by field.
 */
package com.welvelia.dataaccess.db.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CActivity;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CImage;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.business.objects.CLivePromo;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.business.objects.CProgramActivity;
import com.welvelia.dataaccess.db.parsers.ActivityDatabaseParser;
import com.welvelia.dataaccess.db.parsers.ArtistDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideAudioDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideMovieDatabaseParser;
import com.welvelia.dataaccess.db.table.ActivityTable;
import com.welvelia.dataaccess.db.table.ArtistTable;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.GuideAudioTable;
import com.welvelia.dataaccess.db.table.GuideMovieTable;
import com.welvelia.dataaccess.db.table.HTMLPageTable;
import com.welvelia.dataaccess.db.table.ImageTable;
import com.welvelia.dataaccess.db.table.LiveParticipantTable;
import com.welvelia.dataaccess.db.table.LivePollTable;
import com.welvelia.dataaccess.db.table.LivePromoTable;
import com.welvelia.dataaccess.db.table.MovieTable;
import com.welvelia.dataaccess.db.table.ProgramActivityTable;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.FilesStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On the real schema: what a *Table class stores, its Row or DatabaseParser class reads back field for field,
 * with the queries that the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredRowsTest {

	private Context context;
	/**
	 * Singleton whose lists (mActivity, mArtist, the guide media vectors) the database parsers
	 * fill; each is reset before parsing so that get(0) is the row just read.
	 */
	private CApplicationData appData;
	/**
	 * Organization ID from the parsed settings; set on objects whose read-back filters by
	 * organization, such as the artist select.
	 */
	private long org;
	/**
	 * Counter behind filled; JUnit builds a new instance per test, so each test's first filled
	 * field gets 101.
	 */
	private int next = 1;

	@Before
	public void installDatabase() {
		context = RuntimeEnvironment.getApplication();
		// Closes any database a previous test left open before the file is checked and installed
		// again.
		DatabaseHelper.forceCloseDatabase();
		// Storage roots, and with them the database file, go under the Robolectric external cache
		// dir.
		AppConstants.SDCARD_ROOT = context.getExternalCacheDir() + "/";
		FilesStorage.CreateStorageDirs("app");
		new DatabaseHelper(context).checkDBFilePresentCopyFromAssetsIfNot("app");
		// Fills appData.appSettings, which must happen before the organization ID is read below.
		new ParseApplicationSettings(context.getResources().openRawResource(R.raw.application_settings));
		appData = CApplicationData.getInstance();
		org = appData.appSettings.getOrganizationIDAsLong();
	}

	/** ParseProgram and ParseActivity store a program's activity; ActivitiesMenuItem lists and loads it. */
	@Test
	public void activityOfAProgramIsListedAndLoaded() throws Exception {
		// filled puts "sNNN" strings into the dates and counters into the flags; these are then
		// reset so that the listing query below, called with null dates and false flags, includes
		// the activity.
		CActivity activity = filled(new CActivity());
		activity.organizationID = org;
		activity.effectiveFromDate = activity.effectiveToDate = activity.inactiveFromDate = activity.inactiveToDate = null;
		activity.activityDate = null;
		activity.recurringDays_SMTWTFS = 0;
		activity.isPrivate = false;
		// mergeRow reports whether the row was stored; false fails here rather than at the lookup.
		assertTrue(new ActivityTable(context).mergeRow(activity));
		// The join row ties the activity to program 101, which is the program the listing is asked
		// for.
		CProgramActivity link = new CProgramActivity();
		link.programID = 101;
		link.activityID = activity.activityID;
		new ProgramActivityTable(context).insertRow(link);

		// Exactly one ID is expected, the activity's own, for program 101.
		assertEquals(Arrays.asList(activity.activityID), ActivityRow.getIDVectorByEffectiveAndActiveDate(101, null, null, false, false, null));
		appData.mActivity = null;
		// Reads the row with the same IN list and ordering that the activities screen query uses.
		new ActivityDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_ACTIVITY WHERE ActivityID IN (" + activity.activityID + ")  ORDER BY ActivityDate, StartTime"));
		assertSameFields(activity, appData.mActivity.get(0));
	}

	@Test
	public void eachRowReadsBackWhatItsTableWrote() throws Exception {
		CArtist artist = filled(new CArtist());
		artist.organizationID = org;
		new ArtistTable(context).mergeRow(artist);
		appData.mArtist = null;
		new ArtistDatabaseParser(DatabaseHelper.get("select * from CMMZA_ARTIST where OrganizationID=" + org + " and ArtistID=" + artist.artistID));
		assertSameFields(artist, appData.mArtist.get(0));

		CGuideAudio audio = filled(new CGuideAudio());
		new GuideAudioTable(context).insertRow(audio);
		// The guide parsers are given a fresh empty vector rather than null, unlike mActivity and
		// mArtist.
		appData.m_GuideAudioContentsArray = new Vector<CGuideAudio>();
		new GuideAudioDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_AUDIO WHERE GuideID=" + audio.guideID));
		assertSameFields(audio, appData.m_GuideAudioContentsArray.get(0));

		CGuideMovie guideMovie = filled(new CGuideMovie());
		new GuideMovieTable(context).insertRow(guideMovie);
		appData.m_GuideMovieContentsArray = new Vector<CGuideMovie>();
		new GuideMovieDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_MOVIE WHERE GuideID=" + guideMovie.guideID));
		assertSameFields(guideMovie, appData.m_GuideMovieContentsArray.get(0));

		CLivePoll poll = filled(new CLivePoll());
		poll.organizationID = org;
		new LivePollTable(context).mergeRow(poll);
		// Live polls, promos, movies and participants are read directly by ID through their Row
		// classes, with no parser.
		assertSameFields(poll, LivePollRow.getLivePoll(poll.livePollID));

		CLivePromo promo = filled(new CLivePromo());
		promo.organizationID = org;
		new LivePromoTable(context).mergeRow(promo);
		assertSameFields(promo, LivePromoRow.getLivePromo(promo.livePromoID));

		CMovie movie = filled(new CMovie());
		new MovieTable(context).mergeRow(movie);
		assertSameFields(movie, MovieRow.getMovie(movie.movieID));

		CParticipant participant = filled(new CParticipant());
		participant.organizationID = org;
		new LiveParticipantTable(context).mergeRow(participant);
		assertSameFields(participant, new LiveParticipantRow().getParticipant(participant.participantID));

		// the media type, image count and temp dir of a page are worked out when it is shown, not stored
		CHTMLPage page = filled(new CHTMLPage());
		page.organizationID = org;
		new HTMLPageTable(context).mergeRow(page);
		assertSameFields(page, HTMLPageRow.getHTMLPage(page.htmlPageID), "mediaType", "htmlPageImages", "tempDir");

		// a guide's images still to fetch are those not stored yet
		CImage image = filled(new CImage());
		new ImageTable(context).mergeRow(image);
		// filled values start at 101, so the stored image's ID never equals 4 or 6; FilterImageIds
		// drops only the stored ID from "4,<id>,6", leaving "4,6".
		assertEquals("4,6", ImageRow.FilterImageIds("4," + image.imageID + ",6"));
	}

	/** Gives each public field of the object a value of its own: "s7", 7, 7.5 or true. */
	private <T> T filled(T object) throws Exception {
		// getFields returns public fields only, inherited ones included, so superclass fields are
		// filled too.
		for (Field field : object.getClass().getFields()) {
			// Constants are left alone; only instance fields that can be set get values.
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				continue;
			// Every field takes the next number, e.g. 103 becomes "s103", 103 or 103.5. Values
			// keep rising across objects in one test, so IDs of different objects differ.
			int value = 100 + next++;
			Class<?> type = field.getType();
			// Fields of any other type (objects, vectors, arrays, chars) keep their constructed
			// value and are not compared by assertSameFields unless primitive.
			if (type == String.class)
				field.set(object, "s" + value);
			else if (type == int.class)
				field.setInt(object, value);
			else if (type == long.class)
				field.setLong(object, value);
			else if (type == double.class)
				field.setDouble(object, value + 0.5);
			else if (type == boolean.class)
				field.setBoolean(object, true);
		}
		return object;
	}

	/**
	 * Reads each Field of the written object's class from the read object, so read must be of that
	 * class or a subclass; primitives are boxed before comparison, and the message names
	 * Class.field.
	 */
	private static void assertSameFields(Object written, Object read, String... notStored) throws Exception {
		for (Field field : written.getClass().getFields()) {
			Class<?> type = field.getType();
			// Unlike filled, final fields are compared too, and notStored names fields the table
			// never persists.
			if (!Modifier.isStatic(field.getModifiers()) && (type.isPrimitive() || type == String.class)
					&& !Arrays.asList(notStored).contains(field.getName()))
				assertEquals(written.getClass().getSimpleName() + "." + field.getName(), field.get(written), field.get(read));
		}
	}
}
