package com.zenvirio.comment.api;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;
import com.zenvirio.comment.api.model.Comment;

import java.io.IOException;

/**
 * Service definition for CommentEndpoint (v1).
 *
 * <p>
 * Instances are created via {@link CommentEndpointBuilder}.
 * </p>
 */
public class CommentEndpoint extends AbstractGoogleJsonClient {

  // Fails when the google-api-client version is older than 1.15.
  static {
    // Runs once when the class loads. A client library with a major version other than 1, or a
    // minor version below 15, throws IllegalStateException and prevents any use of this class.
    Preconditions.checkState(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the commentendpoint library.", GoogleUtils.VERSION);
  }

  /**
   * @param builder builder
   */
  CommentEndpoint(CommentEndpointBuilder builder) {
    super(builder);
  }

  /**
   * Applies the builder's request initializers to every request before it is returned.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "insertComment".
   *
   * This request holds the parameters needed by the the commentendpoint server.  After setting any
   * optional parameters, call the {@link InsertCommentRequest#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.zenvirio.comment.api.model.Comment}
   * @return the request
   */
  public InsertCommentRequest insertComment(Comment content) throws IOException {
    // initialize runs before the caller sets parameters, so values set afterwards are not
    // overwritten by the initializer.
    InsertCommentRequest result = new InsertCommentRequest(this, content);
    initialize(result);
    return result;
  }

  /**
   * Create a request for the method "updateComment".
   *
   * This request holds the parameters needed by the the commentendpoint server.  After setting any
   * optional parameters, call the {@link UpdateCommentRequest#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.zenvirio.comment.api.model.Comment}
   * @return the request
   */
  public UpdateCommentRequest updateComment(Comment content) throws IOException {
    UpdateCommentRequest result = new UpdateCommentRequest(this, content);
    initialize(result);
    return result;
  }

  /**
   * Create a request for the method "delete", which marks the comment deleted.
   *
   * Call the {@link Delete#execute()} method to invoke the remote operation.
   *
   * @param content the {@link com.zenvirio.comment.api.model.Comment} to delete
   * @return the request
   */
  public Delete delete(Comment content) throws IOException {
    Delete result = new Delete(this, content);
    initialize(result);
    return result;
  }

  /**
   * Create a request for the method "listPollComments".
   *
   * This request holds the parameters needed by the the commentendpoint server.  After setting any
   * optional parameters, call the {@link ListPollCommentsRequest#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public ListPollCommentsRequest listPollComments() throws IOException {
    // Has no body. Filters are added on the returned request before execute.
    ListPollCommentsRequest result = new ListPollCommentsRequest(this);
    initialize(result);
    return result;
  }
}
