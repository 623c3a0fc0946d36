/*
 * Keeps local copies of disciplines, subjects, videos and downloads in four SQLite tables on the
 * device. A nested SQLiteOpenHelper creates the tables the first time the database is opened, and
 * it drops and recreates them when the version changes. A caller constructs LibraryDB, calls
 * openForWriting or openForReading to set the shared db handle, uses the insert, list, lookup and
 * delete methods, and then calls close. Inserts map arguments to columns through ContentValues.
 * getAllDownloads and getAllVideos rebuild every row into a Download or Video through their
 * builders. Lookups and deletes match one integer column against the id they are given.
 */
package com.fensalix.myopencourses.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Every data method dereferences db, which stays null until openForWriting or openForReading has
 * run, so one of them must be called before any insert, query or delete.
 */
public class LibraryDB {

    /**
     * Kept only so the helper can be built in the constructor.
     */
    Context context;
    /**
     * The single handle shared by all data methods; each open call replaces it.
     */
    private SQLiteDatabase db;
    /**
     * Owns the underlying connection, so close goes through the helper rather than through db.
     */
    private DatabaseHelper mDBHelper;

    public LibraryDB(Context ctx) {
        context = ctx;
        mDBHelper = new DatabaseHelper(context);
    }

    /**
     * On the first call this may create or upgrade the file, which runs onCreate or onUpgrade; a
     * failure to open surfaces as SQLiteException.
     */
    public LibraryDB openForWriting() throws SQLiteException {
        db = mDBHelper.getWritableDatabase();
        return this;
    }

    /**
     * The handle returned can still be writable, but if the database can only be opened read-only,
     * the insert and delete methods will fail on it.
     */
    public LibraryDB openForReading() throws SQLiteException {
        db = mDBHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes the database the helper opened; an open method must run again before more data calls.
     */
    public void close() {
        mDBHelper.close();
    }

    /**
     * Ties the schema strings and the version constant to Android's create and upgrade callbacks.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {


        DatabaseHelper(Context context) {
            // A null factory gives default cursors; changing DATABASE_VERSION makes the next open
            // call onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file does not exist yet. The four tables have no
            // foreign keys between them, so they do not depend on each other's creation order.
            try {
                db.execSQL(disciplinesTableCreate);
                db.execSQL(subjectsTableCreate);
                db.execSQL(downloadTableCreate);
                db.execSQL(videosTableCreate);

            } catch (Exception e) {
                e.getStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logged as a warning because the upgrade below discards every stored row.
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // All four tables are dropped first because the create statements in onCreate lack IF
            // NOT EXISTS and would fail on a table that already exists.
            db.execSQL("DROP TABLE IF EXISTS downloads");
            db.execSQL("DROP TABLE IF EXISTS videos");
            db.execSQL("DROP TABLE IF EXISTS subjects");
            db.execSQL("DROP TABLE IF EXISTS disciplines");

            // Recreates empty tables with the current schema, so data from before the upgrade is
            // gone.
            onCreate(db);
        }
    }


    /**
     * _id is an internal row key; uniqueId holds the id the caller passes in, and downloadSize is
     * stored as text, unlike the integer size columns of videos.
     */
    static String downloadTableCreate="create table downloads" +
            "(_id integer primary key autoincrement," +
            "uniqueId int," +
            "downloadId int," +
            "subjectId int," +
            "moduleId int," +
            "linkName text," +
            "description text," +
            "url text," +
            "downloadSize text," +
            "downloadType int," +
            "downloadCount int," +
            "slug text," +
            "created text," +
            "modified text);";

    /**
     * Each video row keeps both a numeric id, videoIdNo, and a text id, videoIdStr, plus one file
     * and size column per format.
     */
    static String videosTableCreate="create table videos" +
            "(_id integer primary key autoincrement," +
            "videoIdNo int," +
            "videoIdStr text," +
            "subjectId int," +
            "lectureId int," +
            "moduleId int," +
            "name text," +
            "description text," +
            "youtubeId text," +
            "fileMp4 text," +
            "fileFlv text," +
            "file3gp text," +
            "sizeMp4 int," +
            "sizeFlv int," +
            "size3gp int," +
            "sequence int," +
            "creatorId int," +
            "downloadCount int," +
            "slug text," +
            "duration text," +
            "created text," +
            "modified text);";

    /**
     * disciplineId is the caller's id, separate from the autoincrement _id.
     */
    static String disciplinesTableCreate="create table disciplines" +
            "(_id integer primary key autoincrement," +
            "disciplineId int," +
            "name text," +
            "slug text);";

    /**
     * disciplineId relates a subject to a discipline by value only; the schema does not enforce
     * the link.
     */
    static String subjectsTableCreate="create table subjects" +
            "(_id integer primary key autoincrement," +
            "subjectId int," +
            "disciplineId int," +
            "name text," +
            "profName text," +
            "instituteName text," +
            "slug text);";

    /**
     * Name of the database file the helper opens in the app's storage.
     */
    private static final String DATABASE_NAME = "MyOpenCourses";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes all four tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These table names must match the names in the create strings above, or queries will hit
     * missing tables.
     */
    static String TABLE_DISCIPLINES = "disciplines";
    static String TABLE_SUBJECTS = "subjects";
    static String TABLE_VIDEOS = "videos";
    static String TABLE_DOWNLOADS = "downloads";

    /**
     * Column names are shared across tables; for example, subjectId appears in subjects, downloads
     * and videos, and slug appears in all four.
     */
    static String COL_DISCIPLINE_ID = "disciplineId";
    static String COL_SUBJECT_ID = "subjectId";
    static String COL_VIDEO_IDNO = "videoIdNo";
    static String COL_VIDEO_IDSTR = "videoIdStr";
    static String COL_DOWNLOAD_ID = "downloadId";
    static String COL_UNIQUE_ID = "uniqueId";
    static String COL_NAME = "name";
    static String COL_SLUG = "slug";
    static String COL_DESCRIPTION = "description";
    static String COL_PROF_NAME = "profName";
    static String COL_INSTITUTE_NAME = "instituteName";
    static String COL_MODULE_ID = "moduleId";
    static String COL_LECTURE_ID = "lectureId";
    static String COL_LINK_NAME = "linkName";
    static String COL_URL = "url";
    static String COL_DOWNLOAD_SIZE = "downloadSize";
    static String COL_DOWNLOAD_TYPE = "downloadType";
    static String COL_DOWNLOAD_COUNT = "downloadCount";
    static String COL_CREATED = "created";
    static String COL_MODIFIED = "modified";
    static String COL_YOUTUBE_ID = "youtubeId";
    static String COL_MP4_FILE = "fileMp4";
    static String COL_FLV_FILE = "fileFlv";
    static String COL_3GP_FILE = "file3gp";
    static String COL_MP4_SIZE = "sizeMp4";
    static String COL_FLV_SIZE = "sizeFlv";
    static String COL_3GP_SIZE = "size3gp";
    static String COL_SEQUENCE = "sequence";
    static String COL_CREATOR_ID = "creatorId";
    static String COL_DURATION = "duration";

    /**
     * Returns the new row's _id, or -1 if the insert fails. Nothing stops a second row with the
     * same disciplineId; isDisciplinePresent can be checked first.
     */
    public long insertDiscipline(String name,String slug,int disciplineId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NAME, name);
        initialValues.put(COL_SLUG,slug);
        initialValues.put(COL_DISCIPLINE_ID,disciplineId);
        return db.insert(TABLE_DISCIPLINES, null, initialValues);
    }

    /**
     * Same pattern as insertDiscipline; a repeated subjectId adds another row rather than
     * replacing the first.
     */
    public long insertSubject(String name,String slug,int subjectId,int disciplineId,String profName,String instituteName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NAME, name);
        initialValues.put(COL_SLUG,slug);
        initialValues.put(COL_SUBJECT_ID,subjectId);
        initialValues.put(COL_DISCIPLINE_ID,disciplineId);
        initialValues.put(COL_PROF_NAME,profName);
        initialValues.put(COL_INSTITUTE_NAME,instituteName);
        return db.insert(TABLE_SUBJECTS, null, initialValues);
    }

    /**
     * Stores one download row built from thirteen arguments and returns its _id or -1.
     */
    public long insertDownload(String linkName,String slug,int subjectId,int id, int downloadId,
                                int moduleId, String description,String url,String downloadSize,
                                int downloadType,int downloadCount,String created,String modified) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_LINK_NAME,linkName);
        initialValues.put(COL_SLUG,slug);
        initialValues.put(COL_SUBJECT_ID,subjectId);
        // The id parameter goes into uniqueId, not downloadId. isDownloadBookmarked and
        // deleteDownloadById match on uniqueId, so callers must pass the same value to find this
        // row again.
        initialValues.put(COL_UNIQUE_ID,id);
        initialValues.put(COL_DOWNLOAD_ID,downloadId);
        initialValues.put(COL_MODULE_ID,moduleId);
        initialValues.put(COL_DESCRIPTION,description);
        initialValues.put(COL_URL,url);
        initialValues.put(LibraryDB.COL_DOWNLOAD_SIZE, downloadSize);
        initialValues.put(LibraryDB.COL_DOWNLOAD_TYPE, downloadType);
        initialValues.put(LibraryDB.COL_DOWNLOAD_COUNT,downloadCount);
        initialValues.put(COL_CREATED,created);
        initialValues.put(COL_MODIFIED,modified);

        return db.insert(TABLE_DOWNLOADS, null, initialValues);
    }

    /**
     * Stores one video row from twenty-one arguments; the argument order here differs from the
     * column order in videosTableCreate, so callers must follow the parameter list.
     */
    public long insertVideo(String name,String slug,int id,int subjectId,String videoIdStr,
                                 int moduleId,int lectureId,String description,String youtubeId,
                                 String fileMp4,String fileFlv,String file3gp,int sizeMp4,
                                 int sizeFlv,int size3gp,int sequence,int creatorId,
                                 int downloadCount,String duration,String created,String modified) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NAME,name);
        initialValues.put(COL_SLUG,slug);
        initialValues.put(COL_SUBJECT_ID,subjectId);
        // The id parameter goes into videoIdNo. isVideoBookmarked and deleteVideoById match on
        // this column, not on _id or videoIdStr.
        initialValues.put(COL_VIDEO_IDNO,id);
        initialValues.put(COL_VIDEO_IDSTR,videoIdStr);
        initialValues.put(COL_MODULE_ID,moduleId);
        initialValues.put(COL_LECTURE_ID,lectureId);
        initialValues.put(COL_DESCRIPTION,description);
        initialValues.put(COL_YOUTUBE_ID, youtubeId);
        initialValues.put(COL_MP4_FILE, fileMp4);
        initialValues.put(COL_FLV_FILE, fileFlv);
        initialValues.put(COL_3GP_FILE, file3gp);
        initialValues.put(COL_MP4_SIZE, sizeMp4);
        initialValues.put(COL_FLV_SIZE,sizeFlv);
        initialValues.put(COL_3GP_SIZE,size3gp);
        initialValues.put(COL_SEQUENCE,sequence);
        initialValues.put(COL_CREATOR_ID,creatorId);
        initialValues.put(COL_DOWNLOAD_COUNT,downloadCount);
        initialValues.put(COL_DURATION, duration);
        initialValues.put(COL_CREATED,created);
        initialValues.put(COL_MODIFIED,modified);

        return db.insert(TABLE_VIDEOS, null, initialValues);
    }

    public List<Download> getAllDownloads(){

    // All null arguments select every column of every row, in no guaranteed order.
    Cursor mCursor = db.query(TABLE_DOWNLOADS, null, null, null, null, null, null);
    List<Download> mList = new ArrayList<>();

    // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
    // returned.
    if (mCursor.moveToFirst()) {
             do {

            // withId is fed from uniqueId, so a Download read back carries the same id that was
            // passed as insertDownload's id argument.
            Download mDownload = new Download.Builder()
                    .withId(mCursor.getInt(mCursor.getColumnIndex(COL_UNIQUE_ID)))
                    .withDownloadId(mCursor.getInt(mCursor.getColumnIndex(COL_DOWNLOAD_ID)))
                    .withSubjectId(mCursor.getInt(mCursor.getColumnIndex(COL_SUBJECT_ID)))
                    .withModuleId(mCursor.getInt(mCursor.getColumnIndex(COL_MODULE_ID)))
                    .withLinkName(mCursor.getString(mCursor.getColumnIndex(COL_LINK_NAME)))
                    .withDescription(mCursor.getString(mCursor.getColumnIndex(COL_DESCRIPTION)))
                    .withUrl(mCursor.getString(mCursor.getColumnIndex(COL_URL)))
                    .withDownloadSize(mCursor.getString(mCursor.getColumnIndex(COL_DOWNLOAD_SIZE)))
                    .withDownloadType(mCursor.getInt(mCursor.getColumnIndex(COL_DOWNLOAD_TYPE)))
                    .withDownloadCount(mCursor.getInt(mCursor.getColumnIndex(COL_DOWNLOAD_COUNT)))
                    .withSlug(mCursor.getString(mCursor.getColumnIndex(COL_SLUG)))
                    .withCreated(mCursor.getString(mCursor.getColumnIndex(COL_CREATED)))
                    .withModified(mCursor.getString(mCursor.getColumnIndex(COL_MODIFIED)))
                    .build();
            mList.add(mDownload);

        } while (mCursor.moveToNext());
    }
        // Releases the cursor once all rows are copied into objects.
        mCursor.close();
    return  mList;
    }

    public List<Video> getAllVideos(){

        // Reads the whole videos table, every column, in no guaranteed order.
        Cursor mCursor = db.query(TABLE_VIDEOS, null, null, null, null, null, null);
        List<Video> mList = new ArrayList<>();

        if (mCursor.moveToFirst()) {
            do {
                // withId takes videoIdNo and withVideoId takes videoIdStr, mirroring how
                // insertVideo stored its id and videoIdStr arguments.
                Video mVideo = new Video.Builder()
                        .withId(mCursor.getInt(mCursor.getColumnIndex(COL_VIDEO_IDNO)))
                        .withVideoId(mCursor.getString(mCursor.getColumnIndex(COL_VIDEO_IDSTR)))
                        .withSubjectId(mCursor.getInt(mCursor.getColumnIndex(COL_SUBJECT_ID)))
                        .withLectureId(mCursor.getInt(mCursor.getColumnIndex(COL_LECTURE_ID)))
                        .withModuleId(mCursor.getInt(mCursor.getColumnIndex(COL_MODULE_ID)))
                        .withName(mCursor.getString(mCursor.getColumnIndex(COL_NAME)))
                        .withDescription(mCursor.getString(mCursor.getColumnIndex(COL_DESCRIPTION)))
                        .withYoutubeId(mCursor.getString(mCursor.getColumnIndex(COL_YOUTUBE_ID)))
                        .withFileMp4(mCursor.getString(mCursor.getColumnIndex(COL_MP4_FILE)))
                        .withFileFlv(mCursor.getString(mCursor.getColumnIndex(COL_FLV_FILE)))
                        .withFile3gp(mCursor.getString(mCursor.getColumnIndex(COL_3GP_FILE)))
                        .withSizeMp4(mCursor.getInt(mCursor.getColumnIndex(COL_MP4_SIZE)))
                        .withSizeFlv(mCursor.getInt(mCursor.getColumnIndex(COL_FLV_SIZE)))
                        .withSize3gp(mCursor.getInt(mCursor.getColumnIndex(COL_3GP_SIZE)))
                        .withSequence(mCursor.getInt(mCursor.getColumnIndex(COL_SEQUENCE)))
                        .withCreatorId(mCursor.getInt(mCursor.getColumnIndex(COL_CREATOR_ID)))
                        .withDownloadCount(mCursor.getInt(mCursor.getColumnIndex(COL_DOWNLOAD_COUNT)))
                        .withSlug(mCursor.getString(mCursor.getColumnIndex(COL_SLUG)))
                        .withDuration(mCursor.getString(mCursor.getColumnIndex(COL_DURATION)))
                        .withCreated(mCursor.getString(mCursor.getColumnIndex(COL_CREATED)))
                        .withModified(mCursor.getString(mCursor.getColumnIndex(COL_MODIFIED)))
                        .build();
                mList.add(mVideo);

            } while (mCursor.moveToNext());
        }
        // The cursor is closed only after every row has been converted.
        mCursor.close();

        return  mList;
    }

    /**
     * When no row matches, an empty string is returned. When several match, the first row's name
     * is used.
     */
    public String getSubjectNameById(int id){
        // Stays as the return value unless a matching row is found.
        String subjectName="";
        // The int is placed straight into the where clause; for id 42, the clause reads subjectId
        // = 42.
        Cursor mCursor= db.query(TABLE_SUBJECTS,new String[]{COL_NAME},COL_SUBJECT_ID + " = " + id, null, null, null, null);
        if (mCursor.moveToFirst()) {
            subjectName = (mCursor.getString(mCursor.getColumnIndex(COL_NAME)));
        }
        mCursor.close();
        return subjectName;
    }

    /**
     * Matches on videoIdNo. For example, after insertVideo with id 7, isVideoBookmarked(7) returns
     * true, and it returns false again once deleteVideoById(7) has run.
     */
    public Boolean isVideoBookmarked(int id){
        Cursor mCursor= db.query(TABLE_VIDEOS, null,COL_VIDEO_IDNO + " = " + id, null, null, null, null);
        // moveToFirst is true only when the cursor has at least one row, so any match, including a
        // duplicate, yields true.
        Boolean found = mCursor.moveToFirst();
        mCursor.close();
        return found;
    }
    /**
     * Matches on uniqueId, the column that insertDownload's id argument fills.
     */
    public Boolean isDownloadBookmarked(int id){
        Cursor mCursor= db.query(TABLE_DOWNLOADS, null,COL_UNIQUE_ID + " = " + id, null, null, null, null);
        Boolean found = mCursor.moveToFirst();
        mCursor.close();
        return found;
    }
    //check if subject is present in the database
    public Boolean isSubjectPresent(int id){
        // Looks up subjects by the caller's subjectId, not by _id.
        Cursor mCursor= db.query(TABLE_SUBJECTS, null,COL_SUBJECT_ID + " = " + id, null, null, null, null);
        Boolean found = mCursor.moveToFirst();
        mCursor.close();
        return found;
    }
    //check if discipline is present in the database
    public Boolean isDisciplinePresent(int id){
        // Looks up disciplines by the caller's disciplineId, not by _id.
        Cursor mCursor= db.query(TABLE_DISCIPLINES, null,COL_DISCIPLINE_ID + " = " + id, null, null, null, null);
        Boolean found = mCursor.moveToFirst();
        mCursor.close();
        return found;
    }

    /**
     * Returns the number of rows removed, which is 0 when none match and can be more than 1 if the
     * same videoIdNo was inserted twice.
     */
    public int deleteVideoById(int id){
        return db.delete(TABLE_VIDEOS, COL_VIDEO_IDNO + " = " + id, null);
    }

    /**
     * Removes every download row whose uniqueId equals id and returns how many rows were removed.
     */
    public int deleteDownloadById(int id){
        return db.delete(TABLE_DOWNLOADS, COL_UNIQUE_ID + " = " + id , null);
    }
    /**
     * Deletes only from subjects; videos and downloads that carry the same subjectId stay in their
     * tables.
     */
    public int deleteSubjectById(int id){
        return db.delete(TABLE_SUBJECTS, COL_SUBJECT_ID + " = " + id, null);
    }
    /**
     * Deletes only discipline rows; subjects that reference this disciplineId are left in place.
     */
    public int deleteDisciplineById(int id){
        return db.delete(TABLE_DISCIPLINES, COL_DISCIPLINE_ID + " = " + id , null);
    }
}
