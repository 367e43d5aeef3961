package de.zaltevik.iteraplan.presentation.rest;

/**
 * What a REST resource asks its {@link de.zaltevik.iteraplan.presentation.rest.representation.RepresentationHandler
 * handler} for; each handler says which types it supports.
 */
public enum ResourceType {
  /** the published result of a Reactor script, by the name of its configuration */
  SCRIPTRESULT,
  /** the names of the files in the Reactor sandbox */
  FILENAMELIST,
  /** storing or deleting a file in the Reactor sandbox */
  FILEMANAGER,
  /** running a Reactor script */
  SCRIPT,
  /** reading the configuration of a Reactor script */
  GETREACTORSCRIPTCONFIG,
  /** creating the configuration of a Reactor script */
  POSTREACTORSCRIPTCONFIG,
  /** changing the configuration of a Reactor script */
  PUTREACTORSCRIPTCONFIG,
  /** deleting the configuration of a Reactor script */
  DELETEREACTORSCRIPTCONFIG,
  /** the date-interval properties of the metamodel */
  DATEINTERVALS,
  /** the plug-ins found in the plug-ins folder */
  DISCOVERPLUGIN,
  /** a file made from the request's body, sent back as an attachment */
  FILEDOWNLOAD
}
