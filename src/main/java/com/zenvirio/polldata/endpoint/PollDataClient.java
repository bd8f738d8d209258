package com.zenvirio.polldata.endpoint;

import com.google.a.a.g.am;
import com.zenvirio.recruits.model.Poll;

/**
 * Service definition for PollDataClient (v1).
 */
public class PollDataClient extends com.google.a.a.c.d.a.a_2 {

	// Requires google-api-client 1.x with a minor version of at least 15.
	static {
		// This runs once when the class loads, before any client exists. It passes only for major
		// version 1 with minor version 15 or above, so 1.14 fails and 2.0 also fails.
		am.b(
				com.google.a.a.c.a_2.a == 1
						&& com.google.a.a.c.a_2.b >= 15,
				"You are currently running with version %s of google-api-client. "
						+ "You need at least version 1.15 of google-api-client to run version "
						+ "1.18.0-rc of the polldataendpoint library.",
				com.google.a.a.c.a_2.d);
	}

	/**
	 * @param builder
	 *            builder
	 */
	PollDataClient(PollDataClientBuilder builder) {
		// The only constructor is package-private, so clients come from PollDataClientBuilder.b().
		super(builder);
	}

	/**
	 * Every factory method below hands its new request to this hook before returning it.
	 */
	@Override
	protected void a(
			com.google.a.a.c.d.c<?> httpClientRequest) {
		super.a(httpClientRequest);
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
			Poll content) {
		DeactivatePollFromDistrict result = new DeactivatePollFromDistrict(
				this, content);
		// The request goes through a() before it is returned, so callers never get one that
		// skipped this step. New factory methods should keep the same order.
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request that fetches the poll data with the
	 * given id.
	 *
	 * @param id
	 * @return the request
	 */
	public GetPollData getPollData(Long id) {
		// GetPollData's constructor checks id, so a null id is caught here rather than when the
		// request is sent.
		GetPollData result = new GetPollData(this, id);
		a(result);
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
			Integer selectedOption) {
		// Both arguments are checked in VoteOnPoll's constructor, and neither has a setter
		// afterwards.
		VoteOnPoll result = new VoteOnPoll(this, pollKey, selectedOption);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request that posts new poll data.
	 *
	 * @param content
	 *            the {@link Poll}
	 * @return the request
	 */
	public CreatePollData createPollData(Poll content) {
		CreatePollData result = new CreatePollData(this, content);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method "list_my_poll_data".
	 *
	 * @param userEmail
	 * @return the request
	 */
	public ListMyPollData listMyPollData(String userEmail) {
		// userEmail is the only list argument checked at construction, and ListMyPollData has no
		// setter for it.
		ListMyPollData result = new ListMyPollData(this, userEmail);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_latest_voted_poll_data".
	 *
	 * @return the request
	 */
	public ListLatestVotedPollData listLatestVotedPollData() {
		// The list methods take no arguments. Limit, category and cursor are set on the returned
		// request instead.
		ListLatestVotedPollData result = new ListLatestVotedPollData(this);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_least_popular_poll_data".
	 *
	 * @return the request
	 */
	public ListLeastPopularPollData listLeastPopularPollData() {
		ListLeastPopularPollData result = new ListLeastPopularPollData(this);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_most_popular_poll_data".
	 *
	 * @return the request
	 */
	public ListMostPopularPollData listMostPopularPollData() {
		ListMostPopularPollData result = new ListMostPopularPollData(this);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_oldest_poll_data".
	 *
	 * @return the request
	 */
	public ListOldestPollData listOldestPollData() {
		ListOldestPollData result = new ListOldestPollData(this);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request that lists poll data.
	 *
	 * @return the request
	 */
	public ListPollData listPollData() {
		ListPollData result = new ListPollData(this);
		a(result);
		return result;
	}

	/**
	 * Creates and initializes a request for the method
	 * "list_poll_data_by_district_key".
	 *
	 * @return the request
	 */
	public ListPollDataByDistrictKey listPollDataByDistrictKey() {
		// districtKey is optional here and starts null. Set it with setDistrictKey on the returned
		// request.
		ListPollDataByDistrictKey result = new ListPollDataByDistrictKey(this);
		a(result);
		return result;
	}

}
