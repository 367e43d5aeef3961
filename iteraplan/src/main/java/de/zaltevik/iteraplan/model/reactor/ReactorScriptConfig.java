package de.zaltevik.iteraplan.model.reactor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The configuration of one Reactor script, known by the script's file name in the sandbox.
 */
@Entity
public class ReactorScriptConfig {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Column(unique = true, nullable = false)
  private String  scriptFileName;

  /** The name the script's result is published under; unique where set. */
  private String  publishedName;

  /** The file the script writes, beside the script. */
  private String  outputFileName;

  /** The ids of the saved queries whose results the script reads, comma-separated. */
  private String  savedQueries;

  /** The names of the roles that may read the published result, comma-separated. */
  private String  roles;

  /** How many hours a published result is served before the script runs again. */
  private int     cacheTime;

  public Integer getId() {
    return id;
  }

  public String getScriptFileName() {
    return scriptFileName;
  }

  public void setScriptFileName(String scriptFileName) {
    this.scriptFileName = scriptFileName;
  }

  public String getPublishedName() {
    return publishedName;
  }

  public void setPublishedName(String publishedName) {
    this.publishedName = publishedName;
  }

  public String getOutputFileName() {
    return outputFileName;
  }

  public void setOutputFileName(String outputFileName) {
    this.outputFileName = outputFileName;
  }

  public String getSavedQueries() {
    return savedQueries;
  }

  public void setSavedQueries(String savedQueries) {
    this.savedQueries = savedQueries;
  }

  public String getRoles() {
    return roles;
  }

  public void setRoles(String roles) {
    this.roles = roles;
  }

  public int getCacheTime() {
    return cacheTime;
  }

  public void setCacheTime(int cacheTime) {
    this.cacheTime = cacheTime;
  }
}
