package org.restlet;

import org.restlet.data.Status;

/**
 * Stand-in for the Restlet API's <code>Response</code> (no Restlet jar is available): the status of the answer, 200
 * unless set.
 */
public class Response {

  private Status status = Status.SUCCESS_OK;

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public void setStatus(Status status, String description) {
    this.status = new Status(status, description);
  }
}
