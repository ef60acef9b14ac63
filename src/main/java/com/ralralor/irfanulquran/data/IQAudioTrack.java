package com.ralralor.irfanulquran.data;

/**
 * One entry of the bundled tracks list (XMLParser.ReadTrack).
 */
public class IQAudioTrack {

	private String trackUri;
	private String title;
	private String artist;
	private String album;
	private int trackIndex;

	public void setTrackUri(String trackUri) {
		this.trackUri = trackUri;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public int getTrackIndex() {
		return trackIndex;
	}
	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}
}
