package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Preconditions;
import com.zenvirio.recruits.model.Poll;

/**
 * Service definition for PollDataClient (v1).
 */
public class PollDataClient extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

	// Requires google-api-client 1.x with a minor version of at least 15.
	static {
		// This runs once when the class loads, before any client exists. It passes only for major
		// version 1 with minor version 15 or above, so 1.14 fails and 2.0 also fails.
		Preconditions.checkState(
				com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1
						&& com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
				"You are currently running with version %s of google-api-client. "
						+ "You need at least version 1.15 of google-api-client to run version "
						+ "1.18.0-rc of the polldataendpoint library.",
				com.google.api.client.googleapis.GoogleUtils.VERSION);
	}

	/**
	 * @param builder
	 *            builder
	 */
	PollDataClient(PollDataClientBuilder builder) {
		// The only constructor is package-private, so clients come from PollDataClientBuilder.build().
		super(builder);
	}

	/**
	 * Every factory method below hands its new request to this hook before returning it.
	 */
	@Override
	protected void initialize(
			com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
		super.initialize(httpClientRequest);
	}

	/**
	 * Creates and initializes a request for the method
	 * "deactivate_poll_from_district".
	 *
	 * @param content
	 *            the {@link Poll}
	 * @return the request
	 */
	public DeactivatePollFromDistrict deactivatePollFromDistrict(
			Poll content) throws java.io.IOException {
		DeactivatePollFromDistrict result = new DeactivatePollFromDistrict(
				this, content);
		// The request goes through initialize() before it is returned, so callers never get one that
		// skipped this step. New factory methods should keep the same order.
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request that fetches the poll data with the
	 * given id.
	 *
	 * @param id
	 * @return the request
	 */
	public GetPollData getPollData(Long id) throws java.io.IOException {
		// GetPollData's constructor checks id, so a null id is caught here rather than when the
		// request is sent.
		GetPollData result = new GetPollData(this, id);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method "vote_on_poll".
	 *
	 * @param pollKey
	 * @param selectedOption
	 * @return the request
	 */
	public VoteOnPoll voteOnPoll(Long pollKey,
			Integer selectedOption) throws java.io.IOException {
		// Both arguments are checked in VoteOnPoll's constructor, and neither has a setter
		// afterwards.
		VoteOnPoll result = new VoteOnPoll(this, pollKey, selectedOption);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request that posts new poll data.
	 *
	 * @param content
	 *            the {@link Poll}
	 * @return the request
	 */
	public CreatePollData createPollData(Poll content) throws java.io.IOException {
		CreatePollData result = new CreatePollData(this, content);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method "list_my_poll_data".
	 *
	 * @param userEmail
	 * @return the request
	 */
	public ListMyPollData listMyPollData(String userEmail) throws java.io.IOException {
		// userEmail is the only list argument checked at construction, and ListMyPollData has no
		// setter for it.
		ListMyPollData result = new ListMyPollData(this, userEmail);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_latest_voted_poll_data".
	 *
	 * @return the request
	 */
	public ListLatestVotedPollData listLatestVotedPollData() throws java.io.IOException {
		// The list methods take no arguments. Limit, category and cursor are set on the returned
		// request instead.
		ListLatestVotedPollData result = new ListLatestVotedPollData(this);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_least_popular_poll_data".
	 *
	 * @return the request
	 */
	public ListLeastPopularPollData listLeastPopularPollData() throws java.io.IOException {
		ListLeastPopularPollData result = new ListLeastPopularPollData(this);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_most_popular_poll_data".
	 *
	 * @return the request
	 */
	public ListMostPopularPollData listMostPopularPollData() throws java.io.IOException {
		ListMostPopularPollData result = new ListMostPopularPollData(this);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_oldest_poll_data".
	 *
	 * @return the request
	 */
	public ListOldestPollData listOldestPollData() throws java.io.IOException {
		ListOldestPollData result = new ListOldestPollData(this);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request that lists poll data.
	 *
	 * @return the request
	 */
	public ListPollData listPollData() throws java.io.IOException {
		ListPollData result = new ListPollData(this);
		initialize(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_poll_data_by_district_key".
	 *
	 * @return the request
	 */
	public ListPollDataByDistrictKey listPollDataByDistrictKey() throws java.io.IOException {
		// districtKey is optional here and starts null. Set it with setDistrictKey on the returned
		// request.
		ListPollDataByDistrictKey result = new ListPollDataByDistrictKey(this);
		initialize(result);
		return result;
	}

}
