/*
 * Holds the details of a backed-up alarm sound source: source, artwork, queue name, XML, music
 * name and track id. getMusicname is the only accessor that changes a value.
 */
package com.galsaza.model.alarmlight;

import java.io.Serializable;

public class BackupResult implements Serializable {

  private String source;
  private String artwork;
  private String queueName;
  private String xml;
  private String musicname;
  private String trackid;

  public String getArtwork() {
    return artwork;
  }

  /**
   * Cuts the name at the first "#$~^" and stores the shortened value back into the field, so a
   * later getMusicname or serialization sees only the prefix. For example, "Song#$~^x" becomes
   * "Song".
   */
  public String getMusicname() {
    if (musicname != null && musicname.contains("#$~^")) {
      musicname = musicname.substring(0, musicname.indexOf("#$~^"));
    }
    return musicname;
  }

  public String getQueueName() {
    return queueName;
  }

  public String getSource() {
    return source;
  }

  public String getTrackid() {
    return trackid;
  }

  public String getXml() {
    return xml;
  }

  public void setArtwork(String artwork) {
    this.artwork = artwork;
  }

  public void setMusicname(String musicname) {
    this.musicname = musicname;
  }

  public void setQueueName(String queueName) {
    this.queueName = queueName;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setTrackid(String trackid) {
    this.trackid = trackid;
  }

  public void setXml(String xml) {
    this.xml = xml;
  }
}
