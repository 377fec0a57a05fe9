/*
 * Names the app's SQLite database, sets its version and defines its schema through
 * SQLiteOpenHelper. On first open, onCreate builds seven tables. When the version rises, onUpgrade
 * drops them and rebuilds them empty. CoordinateDao reads GPS_Provider and Login_Data columns by
 * position, so the column order in these create statements must match its indexes.
 */
package com.dratara.remoptcoordinates.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "RemOptCoordinates";
	/**
	 * Raising this number runs onUpgrade on existing installs, which drops all seven tables with
	 * their data.
	 */
	private static final Integer DATABASE_VERSION = 21;

	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	public void closeDatabase(){
		// getReadableDatabase opens the database first, creating or upgrading it if needed, and
		// then it is closed if open.
		SQLiteDatabase database = this.getReadableDatabase();
		if (database != null && database.isOpen()) database.close();
	}

	public void onCreate(SQLiteDatabase db)
	{
		// Positions 0 to 16 here are the indexes CoordinateDao reads, such as 10 for KMrodado and
		// 15 for idTipoRota. Coordinates, accuracy and speed are stored as text.
		db.execSQL("create table GPS_Provider(_id integer primary key autoincrement, Time text not null, Latitude text not null, " +
                "Longitude text not null, Precisao text not null, Velocidade text not null, Tipo text not null, DT text not null, " +
                "Email text not null, DTRota text not null, KMrodado Double, Projeto text not null, idRota integer, idProjeto integer, " +
                "idUsuario integer, idTipoRota integer, idTipoRede integer );");
		// No primary key, so several rows can share one id. Updates filtered on Id = 10 change
		// every such row.
		db.execSQL("create table Login_Data(Nome text not null, Email text not null, Verificador text not null , " +
                "Projeto text not null, id integer, IdProjeto integer, IdUsuario integer, cpf text not null);");
		db.execSQL("create table UserStart(Time text not null, Id_User integer);");
		// _id is a plain integer with no key, so route ids can repeat.
		db.execSQL("create table IDRota(_id integer, Projeto text not null);");
		db.execSQL("create table CheckLog(_id integer primary key autoincrement, Time text not null);");
		db.execSQL("create table Projeto(id integer, projeto text not null);");
		db.execSQL("create table users(userId text, udpateStatus text);");
	}

	/**
	 * Both version numbers are ignored, so every upgrade, from any version, drops all the data and
	 * recreates the schema.
	 */
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
	{
		db.execSQL("drop table if exists GPS_Provider;");
		db.execSQL("drop table if exists Login_Data;");
		db.execSQL("drop table if exists UserStart;");
		db.execSQL("drop table if exists IDRota;");
		db.execSQL("drop table if exists CheckLog;");
		db.execSQL("drop table if exists Projeto;");
		db.execSQL("drop table if exists users;");
		onCreate(db);
	}
}
