/*
 * Builds form-encoded request bodies for a remote item-tracking web service, posts them over HTTP
 * and returns the reply as a string. Each request method starts with the action code from
 * addActionParam, adds credentials through getUserPassParams (from debug globals or the session
 * user profile) and sometimes a device id, then adds its own key=value pairs. It hands the body to
 * callService, which posts to the profile's site URL with a handler path appended. Each matching
 * *Data method parses that reply into a DOM root element through XmlUtils. The four-argument login
 * instead posts to a caller-given URL through callServiceValidate, and both senders can append the
 * masked request and the reply to a shared log file.
 */
package com.dalveria.ontime.eclipse.util;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.DebugSettings;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.settings.UserProfile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServiceUtil {
	
	/**
	 * Action codes, written as plain integers into the "a" field by addActionParam; for example
	 * getComments sends "a=28" and getProjects sends "a=2", so changing a value changes which
	 * operation a request asks for.
	 */
	final static int None = 0;
	final static int Login = 1;
	final static int GetProjects = 2;
	final static int GetReleases = 3;
	final static int GetItems = 4;
	final static int GetFilters = 5;
	final static int GetSearchFields = 6;
	final static int GetItemDetails = 7;
	final static int BeginAddItem = 8;
	final static int GetSortFields = 9;
	final static int GetAttachments = 10;
	final static int AddAttachment = 11;
	final static int AddComment = 12;
	final static int UpdateItemValues = 13;
	final static int AddItem = 14;
	final static int GetChart = 15;
	final static int GetChartMenu = 16;
	final static int GetWorklogs = 17;
	final static int AddWorklog = 18;
	final static int EditItem = 19;
	final static int RefreshLock = 20;
	final static int CancelEdit = 21;
	final static int UpdateItem = 22;
	final static int GetWorkflowSteps = 23;
	final static int GetEmails = 24;
	final static int SendEmail = 25;
	final static int SetEmailRead = 26;
	final static int DeleteItem = 27;
	final static int GetComments = 28;
	final static int DeleteAttachment = 29;
	final static int DeleteWorklog = 30;
	final static int DeleteComment = 31;
	final static int EditWorklog = 32;
	final static int GetAllItems = 33;
	final static int GetProjectPermissions = 34;
	final static int DeleteEmail = 35;
	
	/**
	 * Form field keys for the request body. maskPassword matches the password key only in the form
	 * "&p=", so that key must keep being added through addParam or another path that puts an
	 * ampersand in front of it.
	 */
	private static final String _actionParam = "a";
	private static final String _userParam = "u";
	private static final String _passwordParam = "p";
	private static final String _versionParam = "v";
	private static final String _clientTypeParam = "c";
	private static final String _returnFieldsParam = "rf";
	private static final String _pageNumberParam = "pn";
	private static final String _pageTypeParam = "pt";
	private static final String _pageTypeIdParam = "pi";
	private static final String _rowCountParam = "r";
	private static final String _filterIdParam = "f";
	private static final String _searchFieldParam = "sf";
	private static final String _searchValueParam = "s";
	private static final String _projectIdParam = "pr";
	private static final String _releaseIdParam = "re";	
	private static final String _sortParam = "sr";
	private static final String _itemTypeParam = "t";
	private static final String _itemIdParam = "i";
	private static final String _attachmentIdParam = "ai";
	private static final String _deviceIdParam = "di";
	private static final String _attachmentDataParam = "ad";
	private static final String _attachmentNameParam = "an";
	private static final String _attachmentDescriptionParam = "as";
	private static final String _commentTextParam = "ct";
	private static final String _commentFieldIdParam = "cf";
	private static final String _workDurationParam = "wd";
	private static final String _workTypeParam = "wt";
	private static final String _workDurationTypeParam = "wty";
	private static final String _workDateParam = "wdt";
	private static final String _workDescriptionParam = "wdesc";
	private static final String _workRemainingEstimateParam = "wre";
	private static final String _workRemainingEstimateTypeParam = "wret";
	private static final String _workPercentCompleteParam = "wpc";
	private static final String _itemDataParam = "id";
	private static final String _commentListParam = "cl";
	private static final String _attachmentListParam = "al";
	private static final String _imageWidthParam = "iw";
	private static final String _imageHeightParam = "ih";
	private static final String _dashboardChartParam = "dash_dc";
	private static final String _chartTypeParam = "dash_ct";
	private static final String _groupByFieldParam = "dash_gf";
	private static final String _dashboardFieldParam = "dash_df";
	private static final String _listItemTypesParam = "dash_it";
	private static final String _listDaysParam = "dash_d";
	private static final String _timeUnitTypeIdParam = "dash_tu";
	private static final String _includeTodayParam = "dash_to";
	private static final String _showLabelsParam = "dash_sl";
	private static final String _make3DParam = "dash_3d";
	private static final String _dateFromParam = "df";
	private static final String _dateToParam = "dt";
	private static final String _emailDateParam = "edt";
	private static final String _editInWorkflowParam = "ew";
	private static final String _lockIdParam = "li";
	private static final String _emailFromParam = "email_from";
	private static final String _emailToParam = "email_to";
	private static final String _emailCcParam = "email_cc";
	private static final String _emailBccParam = "email_bcc";
	private static final String _emailSubjectParam = "email_subj";
	private static final String _emailBodyParam = "email_body";
	
	/**
	 * Every field after the action code starts with AMPERSAND, which is why the action code must
	 * be appended first and carries no separator of its own.
	 */
	private static final String AMPERSAND = "&";
	private static final String EQUALS = "=";
	
	/**
	 * A relative folder: writeToFile resolves it against the process working directory, while
	 * appendToFile and writeToFilePlugin prefix it with the plugin install location.
	 */
	static final String outputDir = "test_output/";
	
	/**
	 * Runs the one manual check in testWebServices when the class is started on its own.
	 */
	public static void main(String[] args) {
		testWebServices();
	}
	
	/**
	 * Fetches the comments for a fixed item id, item type and comment field id and writes the raw
	 * reply to comments.xml under outputDir. callService reads the session user profile, so the
	 * session service must be available even when started from main.
	 */
	public static void testWebServices() {
		WebServiceUtil.writeToFile(WebServiceUtil.getComments(4, 1, 183), "comments.xml");
	}
	
	/**
	 * Logs in with Globals.USERNAME and Globals.PASSWORD and the caller's client type and version.
	 * The body goes through callService, so the server address comes from the session profile and
	 * not from an argument. UTF-8 is a charset every Java platform must support, so the catch is
	 * not expected to run; if it did, the user and password fields would be missing from the body.
	 */
	public static String login(String clientVersion, String clientType)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(Login));
		try {
			paramBuilder.append(addParam(_userParam,URLEncoder.encode(Globals.USERNAME, "UTF-8")));
			paramBuilder.append(addParam(_passwordParam,URLEncoder.encode(Globals.PASSWORD, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramBuilder.append(addParam(_clientTypeParam, clientType));
		paramBuilder.append(addParam(_versionParam, clientVersion));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	/**
	 * Logs in with explicit credentials against a URL the caller supplies, so it can be used
	 * before a session profile holds a site URL. The client type comes from Globals.CLIENT_TYPE.
	 * URLEncoder turns a username such as "a b" into "a+b" and escapes "&" as "%26", so
	 * credentials cannot break the field layout.
	 */
	public static String login(String username, String password, String clientVersion, String OnTimeUrl)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(Login));
		try {
			paramBuilder.append(addParam(_userParam,URLEncoder.encode(username, "UTF-8")));
			paramBuilder.append(addParam(_passwordParam,URLEncoder.encode(password, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramBuilder.append(addParam(_clientTypeParam, Globals.CLIENT_TYPE));
		paramBuilder.append(addParam(_versionParam, clientVersion));
		result = callServiceValidate(OnTimeUrl, paramBuilder.toString());
		return result;
	}
	
	/**
	 * Parses the four-argument login reply into its root element; a failed call yields an empty
	 * string, and what XmlUtils returns for it decides what the caller receives.
	 */
	public static Element loginData(String username, String password, String clientVersion, String OnTimeUrl)
	{
		return XmlUtils.getRootElement(login(username, password, clientVersion, OnTimeUrl));
	}
	
	/**
	 * Returns true only when the first result node's "success" text equals "YES" in any letter
	 * case, so "yes" passes and "NO" or any other text fails.
	 */
	public static boolean verifyLoginCredentials(String username, String password, String clientVersion, String OnTimeUrl)
	{
		boolean verified = false;
		Element el = loginData(username, password, clientVersion, OnTimeUrl);
		NodeList nl = XmlUtils.getResultNodes(el);
		// Only the first result node is read; any further result nodes in the reply are ignored.
		Element resultEl = (Element)nl.item(0);
		String success = XmlUtils.getTextValue(resultEl, "success");
		if (success.equalsIgnoreCase("YES"))
		{
			verified = true;
		}
		return verified;
	}
		
	/**
	 * Asks for the permissions on one project for one item type, sent as "pr" and "t"; for project
	 * 5 and type 1 the body ends "&pr=5&t=1".
	 */
	public static String getProjectPermissions(int projectId, int itemType)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetProjectPermissions));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(addParam(_projectIdParam, String.valueOf(projectId)));
		paramBuilder.append(addParam(_itemTypeParam, String.valueOf(itemType)));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getProjectPermissionsData(int projectId, int itemType)
	{
		return XmlUtils.getRootElement(getProjectPermissions(projectId, itemType));
	}
	
	/**
	 * Sends only the action code and credentials, so the body is "a=2" followed by the user,
	 * password and client type fields.
	 */
	public static String getProjects()
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetProjects));
		paramBuilder.append(getUserPassParams());
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getProjectsData()
	{
		return XmlUtils.getRootElement(getProjects());
	}
	
	/**
	 * Same shape as getProjects, differing only in the action code.
	 */
	public static String getReleases()
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetReleases));
		paramBuilder.append(getUserPassParams());
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getReleasesData()
	{
		return XmlUtils.getRootElement(getReleases());
	}
	
	/**
	 * The page type id is sent under the item type key "t", not under the page type id key "pi".
	 */
	public static String getFilters(int pageTypeId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetFilters));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(addParam(_itemTypeParam, String.valueOf(pageTypeId)));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getFiltersData(int pageTypeId)
	{
		return XmlUtils.getRootElement(getFilters(pageTypeId));
	}
	
	/**
	 * Same body as getFilters apart from the action code, with the page type id again under "t".
	 */
	public static String getSearchFields(int pageTypeId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetSearchFields));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(addParam(_itemTypeParam, String.valueOf(pageTypeId)));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	/**
	 * Same body as getSearchFields apart from the action code.
	 */
	public static String getSortFields(int pageTypeId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetSortFields));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(addParam(_itemTypeParam, String.valueOf(pageTypeId)));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	/**
	 * Lists an item's attachments and adds the requested image width as "iw". The id and width
	 * fields are built by hand with AMPERSAND and EQUALS, which gives the same text addParam
	 * would.
	 */
	public static String getAttachments(int itemId, int itemType, int imageWidth)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetAttachments));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(addParam(_itemTypeParam, String.valueOf(itemType)));
		paramBuilder.append(AMPERSAND + _imageWidthParam + EQUALS + String.valueOf(imageWidth));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getAttachmentsData(int itemId, int itemType, int imageWidth)
	{
		return XmlUtils.getRootElement(getAttachments(itemId, itemType, imageWidth));
	}
	
	/**
	 * Uses the same action code as getAttachments but sends the attachment id as "ai" instead of
	 * an image width, which narrows the request to one attachment.
	 */
	public static String getAttachmentsFull(int itemId, int itemType, int attachmentId)
	{
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetAttachments));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		paramBuilder.append(AMPERSAND + _attachmentIdParam + EQUALS + String.valueOf(attachmentId));
		return callService(paramBuilder.toString());
	}
	
	public static Element getAttachmentsFullData(int itemId, int itemType, int attachmentId)
	{
		return XmlUtils.getRootElement(getAttachmentsFull(itemId, itemType, attachmentId));
	}
	
	/**
	 * Uploads an attachment. attachmentData is appended unchanged and ahead of the credentials, so
	 * the caller must pass it already in a form-safe encoding. The description field is left out
	 * when it is empty. A null description or name throws NullPointerException, which the catch
	 * for UnsupportedEncodingException does not catch, so both must be non-null.
	 */
	public static String saveAttachment(int itemId, int itemType, String attachmentData, String description, String attachmentName)
	{
		String result = "";
		try 
		{
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append(addActionParam(AddAttachment));
			paramBuilder.append(AMPERSAND + _attachmentDataParam + EQUALS + attachmentData);
			paramBuilder.append(getUserPassDeviceParams());
			paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
			paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
			if (!description.equals(""))
				paramBuilder.append(AMPERSAND + _attachmentDescriptionParam + EQUALS + URLEncoder.encode(description, "UTF-8"));
			paramBuilder.append(AMPERSAND + _attachmentNameParam + EQUALS + URLEncoder.encode(attachmentName, "UTF-8"));
			result = callService(paramBuilder.toString());
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		return result;
	}
	
	public static Element saveAttachmentData(int itemId, int itemType, String attachmentData, String description, String attachmentName)
	{
		return XmlUtils.getRootElement(saveAttachment(itemId, itemType, attachmentData, description, attachmentName));
	}
	
	/**
	 * Deletes by attachment id only; no item id or device id is sent.
	 */
	public static String deleteAttachment(int attachmentId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(DeleteAttachment));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _attachmentIdParam + EQUALS + String.valueOf(attachmentId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element deleteAttachmentData(int attachmentId)
	{
		return XmlUtils.getRootElement(deleteAttachment(attachmentId));
	}
	
	/**
	 * Adds a comment with device params included. Only the comment text is URL-encoded; the ids
	 * are integers and need no encoding. A null commentText throws NullPointerException from
	 * URLEncoder.
	 */
	public static String saveComment(int itemId, int itemType, String commentText, int commentFieldId)
	{
		String result = "";
		try 
		{
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append(addActionParam(AddComment));
			paramBuilder.append(getUserPassDeviceParams());
			paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
			paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
			paramBuilder.append(AMPERSAND + _commentTextParam + EQUALS + URLEncoder.encode(commentText, "UTF-8"));
			paramBuilder.append(AMPERSAND + _commentFieldIdParam + EQUALS + String.valueOf(commentFieldId));
			result = callService(paramBuilder.toString());
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		return result;
	}
	
	public static Element saveCommentData(int itemId, int itemType, String commentText, int commentFieldId)
	{
		return XmlUtils.getRootElement(saveComment(itemId, itemType, commentText, commentFieldId));
	}

	/**
	 * Reads the comments of one comment field on one item; the three ids are sent as "i", "t" and
	 * "cf".
	 */
	public static String getComments(int itemId, int itemType, int commentFieldId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetComments));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		paramBuilder.append(AMPERSAND + _commentFieldIdParam + EQUALS + String.valueOf(commentFieldId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getCommentsData(int itemId, int itemType, int commentFieldId)
	{
		return XmlUtils.getRootElement(getComments(itemId, itemType, commentFieldId));
	}
	
	/**
	 * The comment id is sent under the item id key "i", since no comment id key exists among the
	 * fields.
	 */
	public static String deleteComment(int commentId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(DeleteComment));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(commentId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element deleteCommentData(int commentId)
	{
		return XmlUtils.getRootElement(deleteComment(commentId));
	}
	
	
	/**
	 * The item type is sent under the dashboard item-types key "dash_it", not under "t" as most
	 * item requests do.
	 */
	public static String getEmails(int itemId, int itemType)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetEmails));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _listItemTypesParam + EQUALS + String.valueOf(itemType));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getEmailsData(int itemId, int itemType)
	{
		return XmlUtils.getRootElement(getEmails(itemId, itemType));
	}
	
	/**
	 * The email id is sent under the item id key "i", the same way deleteComment sends its id.
	 */
	public static String deleteEmail(int emailId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(DeleteEmail));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(emailId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element deleteEmailData(int emailId)
	{
		return XmlUtils.getRootElement(deleteEmail(emailId));
	}
	
	/**
	 * typeId goes under "i" and projectId under "t", and device params are included; getWorklogs
	 * uses the same mapping without the device id.
	 */
	public static String getWorkflowSteps(int typeId, int projectId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetWorkflowSteps));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(typeId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(projectId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getWorkflowStepsData(int typeId, int projectId)
	{
		return XmlUtils.getRootElement(getWorkflowSteps(typeId,projectId));
	}
	
	/**
	 * Same field mapping as getWorkflowSteps, sent with user and password only.
	 */
	public static String getWorklogs(int typeId, int projectId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetWorklogs));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(typeId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(projectId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element getWorklogsData(int typeId, int projectId)
	{
		return XmlUtils.getRootElement(getWorklogs(typeId,projectId));
	}
	
	/**
	 * Deletes by worklog id, sent under "i".
	 */
	public static String deleteWorklog(int worklogId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(DeleteWorklog));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(worklogId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element deleteWorklogData(int worklogId)
	{
		return XmlUtils.getRootElement(deleteWorklog(worklogId));
	}
	
	/**
	 * Builds a worklog request in which -1 (or the string "-1" for the remaining duration) means
	 * "leave this field out". workDuration and workDate are appended unencoded, so the caller must
	 * pass form-safe text, while only the description is URL-encoded. For lockId -1, percent 50,
	 * type -1 and a null description, the body carries item, type, "wpc=50", "wd", "wty" and
	 * "wdt", with no device, lock, estimate, work type or description fields.
	 */
	public static String addWorklog(int itemId, int itemType, boolean incrementDuration, int editInWorkflow, int lockId, String workRemainingDuration, int workRemainingDurationType, int workPercentComplete, String workDuration, int workDurationType, int workType, String workDate, String workDescription)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(AddWorklog));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		if (lockId != -1)
		{
			// device, workflow and lock are only sent when a lock is held
			paramBuilder.append(getDeviceParams());
			paramBuilder.append(AMPERSAND + _editInWorkflowParam + EQUALS + String.valueOf(editInWorkflow));
			paramBuilder.append(AMPERSAND + _lockIdParam + EQUALS + String.valueOf(lockId));
		}	
		// The remaining estimate is sent only when both its value and its unit are set, because
		// the value means nothing without the unit; "3" with unit -1 sends neither field.
		if (!workRemainingDuration.equals("-1") && workRemainingDurationType != -1)
		{
			paramBuilder.append(AMPERSAND + _workRemainingEstimateParam + EQUALS + workRemainingDuration);
			paramBuilder.append(AMPERSAND + _workRemainingEstimateTypeParam + EQUALS + String.valueOf(workRemainingDurationType));
		}
		if (workPercentComplete != -1)
		{
			paramBuilder.append(AMPERSAND + _workPercentCompleteParam + EQUALS + String.valueOf(workPercentComplete));
		}
		// Duration and its unit are always sent, and workDate follows them; the method has no
		// sentinel for leaving these out.
		paramBuilder.append(AMPERSAND + _workDurationParam + EQUALS + workDuration);
		paramBuilder.append(AMPERSAND + _workDurationTypeParam + EQUALS + String.valueOf(workDurationType));
		if (workType != -1)
		{
			paramBuilder.append(AMPERSAND + _workTypeParam + EQUALS + String.valueOf(workType));
		}			
		paramBuilder.append(AMPERSAND + _workDateParam + EQUALS + workDate);
		if (workDescription != null && !workDescription.equals(""))
		{
			try {
				paramBuilder.append(AMPERSAND + _workDescriptionParam + EQUALS + URLEncoder.encode(workDescription, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element addWorklogData(int itemId, int itemType, boolean incrementDuration, int editInWorkflow, int lockId, String workRemainingDuration, int workRemainingDurationType, int workPercentComplete, String workDuration, int workDurationType, int workType, String workDate, String workDescription)
	{
		return XmlUtils.getRootElement(addWorklog(itemId, itemType, incrementDuration, editInWorkflow, lockId, workRemainingDuration, workRemainingDurationType, workPercentComplete, workDuration, workDurationType, workType, workDate, workDescription));
	}
	
	/**
	 * Edits a worklog by its id, sent under "i". It has no lock, device, estimate or percent
	 * fields, but otherwise uses the same rules as addWorklog: work type -1 is left out, the
	 * description is left out when null or empty, and duration and date are sent unencoded.
	 */
	public static String editWorklog(int worklogId, String workDuration, int workDurationType, int workType, String workDate, String workDescription)
	{
		String result = "";		
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(EditWorklog));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(worklogId));
		paramBuilder.append(AMPERSAND + _workDurationParam + EQUALS + workDuration);
		paramBuilder.append(AMPERSAND + _workDurationTypeParam + EQUALS + String.valueOf(workDurationType));
		if (workType != -1)
		{
			paramBuilder.append(AMPERSAND + _workTypeParam + EQUALS + String.valueOf(workType));
		}			
		paramBuilder.append(AMPERSAND + _workDateParam + EQUALS + workDate);
		if (workDescription != null && !workDescription.equals(""))
		{
			try {
				paramBuilder.append(AMPERSAND + _workDescriptionParam + EQUALS + URLEncoder.encode(workDescription, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element editWorklogData(int worklogId, String workDuration, int workDurationType, int workType, String workDate, String workDescription)
	{
		return XmlUtils.getRootElement(editWorklog(worklogId, workDuration, workDurationType, workType, workDate, workDescription));
	}
	
	/**
	 * Fetches up to 1000 rows in one request with page number 1 and page type 0 fixed. Empty
	 * strings leave out their field and null strings throw NullPointerException. filterId is sent
	 * unencoded, while the search value, search field and sort field are URL-encoded. The sort
	 * argument goes to the return-fields key "rf" unencoded, through addParam.
	 */
	public static String getAllItems(int pageTypeId, String filterId, String searchValue, String searchField, String sortField, String sort)
	{
		String result = "";
		try 
		{
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append(addActionParam(GetAllItems));
			paramBuilder.append(getUserPassParams());
			paramBuilder.append(AMPERSAND + _pageTypeIdParam + EQUALS + String.valueOf(pageTypeId));
			if (!filterId.equals(""))
				paramBuilder.append(AMPERSAND + _filterIdParam + EQUALS + filterId);
			if (!searchValue.equals(""))
				paramBuilder.append(AMPERSAND + _searchValueParam + EQUALS + URLEncoder.encode(searchValue, "UTF-8"));
			if (!searchField.equals(""))
				paramBuilder.append(AMPERSAND + _searchFieldParam + EQUALS + URLEncoder.encode(searchField, "UTF-8"));
			if (!sortField.equals(""))
				paramBuilder.append(AMPERSAND + _sortParam + EQUALS + URLEncoder.encode(sortField, "UTF-8"));
			
			// These three fields are fixed, so callers get no paging here; getItems is the variant
			// that takes the page number, page type and row count.
			paramBuilder.append(AMPERSAND + _pageNumberParam + EQUALS + String.valueOf(1));
			paramBuilder.append(AMPERSAND + _pageTypeParam + EQUALS + String.valueOf(0));
			paramBuilder.append(AMPERSAND + _rowCountParam + EQUALS + String.valueOf(1000));

			if (!sort.equals(""))
				paramBuilder.append(addParam(_returnFieldsParam, sort));
			result = callService(paramBuilder.toString());
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		return result;
	}
	
	public static Element getAllItemsData(int pageTypeId, String filterId, String searchValue, String searchField, String sortField, String sort)
	{
		return XmlUtils.getRootElement(getAllItems(pageTypeId, filterId, searchValue, searchField, sortField, sort));
	}
	
	/**
	 * Paged version of getAllItems: filterId is an int with -1 meaning no filter, the paging
	 * values come from the caller, and the item type is sent as "t". Empty search and sort strings
	 * leave their fields out.
	 */
	public static String getItems(int pageTypeId, int filterId, String searchValue, String searchField, String sortField, int pageNumber, int pageType, int rows, int itemType)
	{
		String result = "";
		try 
		{
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append(addActionParam(GetItems));
			paramBuilder.append(getUserPassParams());
			paramBuilder.append(AMPERSAND + _pageTypeIdParam + EQUALS + String.valueOf(pageTypeId));
			if (filterId != -1) { // don't pass if no filter selected
				paramBuilder.append(AMPERSAND + _filterIdParam + EQUALS + String.valueOf(filterId));
			}
			if (!searchValue.equals(""))
				paramBuilder.append(AMPERSAND + _searchValueParam + EQUALS + URLEncoder.encode(searchValue, "UTF-8"));
			if (!searchField.equals(""))
				paramBuilder.append(AMPERSAND + _searchFieldParam + EQUALS + URLEncoder.encode(searchField, "UTF-8"));
			if (!sortField.equals(""))
				paramBuilder.append(AMPERSAND + _sortParam + EQUALS + URLEncoder.encode(sortField, "UTF-8"));
			paramBuilder.append(AMPERSAND + _pageNumberParam + EQUALS + String.valueOf(pageNumber));
			paramBuilder.append(AMPERSAND + _pageTypeParam + EQUALS + String.valueOf(pageType));
			paramBuilder.append(AMPERSAND + _rowCountParam + EQUALS + String.valueOf(rows));
			paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
			result = callService(paramBuilder.toString());
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		return result;
	}
	
	public static Element getItemsData(int pageTypeId, int filterId, String searchValue, String searchField, String sortField, int pageNumber, int pageType, int rows, int itemType)
	{
		return XmlUtils.getRootElement(getItems(pageTypeId, filterId, searchValue, searchField, sortField, pageNumber, pageType, rows, itemType));
	}
	
	/**
	 * Returns the raw reply only; unlike most requests here, it has no matching *Data parser.
	 */
	public static String getItemDetails(int itemId, int itemType)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(GetItemDetails));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	/**
	 * Creates an item: the item id is always sent as "0", and device params are included.
	 * itemData, comments and attachments are appended unencoded, so the caller must supply them
	 * already encoded for a form body. Empty comment and attachment lists leave out "cl" and "al",
	 * and null values throw NullPointerException.
	 */
	public static String addItem(int itemType, String itemData, String comments, String attachments)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(AddItem));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + "0");
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		paramBuilder.append(AMPERSAND + _itemDataParam + EQUALS + itemData);
		
		if (!comments.equals(""))
			paramBuilder.append(AMPERSAND + _commentListParam + EQUALS + comments);
		if (!attachments.equals(""))
			paramBuilder.append(AMPERSAND + _attachmentListParam + EQUALS + attachments);
		
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element addItemData(int itemType, String itemData, String comments, String attachments)
	{
		return XmlUtils.getRootElement(addItem(itemType, itemData, comments, attachments));
	}
	
	/**
	 * Starts adding an item of the given type in the given project, with device params included
	 * and no item data sent.
	 */
	public static String beginAddItem(int itemType, int projectId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(BeginAddItem));
		paramBuilder.append(getUserPassDeviceParams());		
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		paramBuilder.append(AMPERSAND + _projectIdParam + EQUALS + String.valueOf(projectId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element beginAddItemData(int itemType, int projectId)
	{
		return XmlUtils.getRootElement(beginAddItem(itemType, projectId));
	}
	
	/**
	 * Sends item data with the workflow flag but no lock id, unlike updateItem. itemType is joined
	 * by string concatenation, which gives the same digits as String.valueOf.
	 */
	public static String updateItemValues(int itemType, int editInWorkflow, String itemData)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(UpdateItemValues));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + itemType);
		paramBuilder.append(AMPERSAND + _editInWorkflowParam + EQUALS + String.valueOf(editInWorkflow));
		
		paramBuilder.append(AMPERSAND + _itemDataParam + EQUALS + itemData);
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element updateItemValuesData(int itemType, int editInWorkflow, String itemData)
	{
		return XmlUtils.getRootElement(updateItemValues(itemType, editInWorkflow, itemData));
	}

	/**
	 * Saves item data under the lock given by lockId, sent as "li", together with the device id.
	 * itemData is appended as given, so it must already be form-safe.
	 */
	public static String updateItem(int itemType, int editInWorkflow, int lockId, String itemData)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(UpdateItem));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + itemType);
		paramBuilder.append(AMPERSAND + _editInWorkflowParam + EQUALS + String.valueOf(editInWorkflow));
		paramBuilder.append(AMPERSAND + _lockIdParam + EQUALS + String.valueOf(lockId));
		paramBuilder.append(AMPERSAND + _itemDataParam + EQUALS + itemData);
		
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element updateItemData(int itemType, int editInWorkflow, int lockId, String itemData)
	{
		return XmlUtils.getRootElement(updateItem(itemType, editInWorkflow, lockId, itemData));
	}
	
	/**
	 * Asks to edit an item with device params and the workflow flag, returning the raw reply,
	 * which the Stream and Data wrappers parse.
	 */
	public static String editItemAction(int itemId, int itemType, int editInWorkflow)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(EditItem));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		paramBuilder.append(AMPERSAND + _editInWorkflowParam + EQUALS + String.valueOf(editInWorkflow));
		
		result = callService(paramBuilder.toString());
		return result;
	}
		
	public static Element editItemActionData(int itemId, int itemType, int editInWorkflow)
	{
		return XmlUtils.getRootElement(editItemAction(itemId, itemType, editInWorkflow));
	}
	
	/**
	 * Deletes an item, identified by id and type, with device params included.
	 */
	public static String deleteItem(int itemId, int itemType)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(DeleteItem));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _itemIdParam + EQUALS + String.valueOf(itemId));
		paramBuilder.append(AMPERSAND + _itemTypeParam + EQUALS + String.valueOf(itemType));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element deleteItemData (int itemId, int itemType)
	{
		return XmlUtils.getRootElement(deleteItem(itemId, itemType));
	}
	
	/**
	 * Wraps the edit reply in an in-memory stream. getBytes() uses the platform default charset,
	 * so whatever reads the stream decodes it in that charset, not necessarily UTF-8.
	 */
	public static ByteArrayInputStream editItemActionStream(int itemId, int itemType, int editInWorkflow)
	{
		String xmlString = editItemAction(itemId, itemType, editInWorkflow);
		return new ByteArrayInputStream(xmlString.getBytes());
	}	
	
	/**
	 * Sends only the lock id and device params; the item itself is not named in the request.
	 */
	public static String cancelEditAction(int lockId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(CancelEdit));
		paramBuilder.append(getUserPassDeviceParams());
		paramBuilder.append(AMPERSAND + _lockIdParam + EQUALS + String.valueOf(lockId));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element cancelEditActionData(int lockId)
	{
		return XmlUtils.getRootElement(cancelEditAction(lockId));
	}
	
	
	/**
	 * Renews a lock by id, built with addParam and without the device id that cancelEditAction
	 * sends.
	 */
	public static String refreshLock(int lockId)
	{
		String result = "";
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append(addActionParam(RefreshLock));
		paramBuilder.append(getUserPassParams());
		paramBuilder.append(addParam(_lockIdParam, String.valueOf(lockId)));
		result = callService(paramBuilder.toString());
		return result;
	}
	
	public static Element refreshLockData(int lockId)
	{
		return XmlUtils.getRootElement(refreshLock(lockId));
	}
	
	/**
	 * Overwrites the named file under outputDir relative to the working directory. If the folder
	 * does not exist, PrintWriter throws FileNotFoundException, which is printed and swallowed, so
	 * the call returns with no file written. The success message is printed only after the write
	 * completes.
	 */
	public static void writeToFile(String xmlString, String filename) 
	{
		try 
		{
			PrintWriter pw = new PrintWriter(new File(outputDir + filename));
			pw.print(xmlString);
			pw.close();
			String logMessage = "Successfully created file:\t" + filename;
			System.out.println(logMessage);
		} catch (FileNotFoundException e) {	e.printStackTrace(); }
	}
	
	/**
	 * Appends one line of text, with "\n" added, to a file under the plugin install location,
	 * creating the file first if needed. It is synchronized so that log entries from concurrent
	 * callService calls are written one after another and not interleaved. The install location
	 * and outputDir are joined with no separator between them, so the install location must end
	 * with one. Any exception is printed and not rethrown.
	 */
	static synchronized public void appendToFile(String text, String filename) 
	{
		try
		{
			File file = new File(OnTimePlugin.getDefault().getInstallLocation() + outputDir + filename);
			if (!file.exists())
				file.createNewFile();
			FileWriter fileWriter = new FileWriter(file, true);
			text += "\n";
			fileWriter.write(text);
			fileWriter.flush();
			fileWriter.close();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same path rule as appendToFile, but the file is replaced, and any exception is printed and
	 * swallowed.
	 */
	public static void writeToFilePlugin(String xmlString, String filename) 
	{
		try 
		{
			PrintWriter pw = new PrintWriter(new File(OnTimePlugin.getDefault().getInstallLocation() + outputDir + filename));
			pw.print(xmlString);
			pw.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces "&u=<user>&p=<pass>&c=<client type>" with the user and password URL-encoded. In
	 * debug mode they come from Globals; otherwise they come from the session user profile, which
	 * must then exist, or a NullPointerException escapes this method. The client type is appended
	 * even if encoding fails.
	 */
	private static String getUserPassParams() {
		StringBuilder paramBuilder = new StringBuilder();
		try
		{
			if (Globals.DEBUG) {
				paramBuilder.append(addParam(_userParam, URLEncoder.encode(Globals.USERNAME, "UTF-8")));
				paramBuilder.append(addParam(_passwordParam, URLEncoder.encode(Globals.PASSWORD, "UTF-8")));
			} else {
				UserProfile userProfile = ServiceUtil.getOnTimeSessionService().getUserProfile();
				paramBuilder.append(addParam(_userParam, URLEncoder.encode(userProfile.getUsername(), "UTF-8")));
				paramBuilder.append(addParam(_passwordParam, URLEncoder.encode(userProfile.getPassword(), "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramBuilder.append(addParam(_clientTypeParam, Globals.CLIENT_TYPE));
		return paramBuilder.toString();
	}
	
	/**
	 * Joins key and value with no encoding, so each caller encodes any free-text value before
	 * passing it in.
	 */
	private static String addParam(String key, String value) {
		return AMPERSAND + key + EQUALS + value;
	}
	
	/**
	 * Yields "a=<code>" with no leading ampersand, for example "a=4" for GetItems, which is why it
	 * is always the first piece of a body.
	 */
	private static String addActionParam(int action) {
		return _actionParam + EQUALS + action;
	}
	
	/**
	 * User and password come first, then the device id, giving "&u=..&p=..&c=..&di=..".
	 */
	private static String getUserPassDeviceParams() {
		return getUserPassParams() + getDeviceParams();
	}
	
	/**
	 * Takes the device GUID from Globals in debug mode and from the session user profile
	 * otherwise, and sends it unencoded.
	 */
	private static String getDeviceParams() {
		String result;
		if (Globals.DEBUG) {
			result = addParam(_deviceIdParam, Globals.GUID);
		} else {
			UserProfile userProfile = ServiceUtil.getOnTimeSessionService().getUserProfile();
			result = addParam(_deviceIdParam, userProfile.getGUID());
		}
		return result;	
	}
	
	// hides the password value before request parameters are written to the log
	private static String maskPassword(String params) {
		// Replaces everything from "&p=" up to the next "&" with "***", so
		// "a=1&u=x&p=s3cr%26t&c=y" becomes "a=1&u=x&p=***&c=y". The value is URL-encoded, so it
		// holds no raw "&" that could end the match early, and keys such as "&pr=" or "&pn=" do
		// not match because the pattern needs "=" right after "p".
		return params.replaceAll(AMPERSAND + _passwordParam + EQUALS + "[^&]*", AMPERSAND + _passwordParam + EQUALS + "***");
	}
	
	/**
	 * Posts params to the session's site URL and returns the response body. Any exception,
	 * including a missing profile or a null URL, is logged, and the call returns an empty string,
	 * which the caller's parsing reads as a failed call.
	 */
	private static String callService(String params)
	{
		StringBuilder sb = new StringBuilder();
		try {
			// get the user's server url from the session's user profile
			UserProfile profile = ServiceUtil.getOnTimeSessionService().getUserProfile();

			// The stored site URL is completed with the handler path before use; a null URL throws
			// here and ends in the catch below.
			String urlString = checkUrlString(profile.getSiteUrl());
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			
			// Allowing output makes the connection send a request body, which for HTTP means a
			// POST carrying the form fields.
			conn.setDoOutput(true);
			// The body is written as UTF-8, which matches the charset URLEncoder used for the
			// encoded fields.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			
			wr.write(params);
			wr.flush();
	
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// readLine drops line breaks, so a multi-line reply comes back as one unbroken string.
			while ((line = rd.readLine()) != null) 
			{
			    sb.append(line);
			}
			// Both streams are closed only after the whole reply has been read; an exception
			// before this point skips the close calls.
			wr.close();
			rd.close();
		} 
		catch (Exception e)
		{
			// a failed call yields an empty response, never a partial one
			OnTimePlugin.getDefault().logError(e.toString(), e);
			sb.setLength(0);
		}
		// Logging runs even after a failed call, so the log shows the request alongside an empty
		// response, with the password masked.
		if (DebugSettings.getLogServiceCallResponses())
		{
			// Each log entry is the masked request on one line and the reply on the next, followed
			// by the newline appendToFile adds.
			appendToFile(maskPassword(params) + "\n" + sb.toString(), "RESPONSE_LOG.txt");
		}
		return sb.toString();			
	}
	
	/**
	 * Same send, read and log steps as callService, but the URL comes from the caller, so no
	 * session user profile is needed; the four-argument login relies on this.
	 */
	private static String callServiceValidate(String urlString, String params)
	{
		StringBuilder sb = new StringBuilder();
		try {
			// The caller's URL is completed the same way as the stored site URL in callService.
			urlString = checkUrlString(urlString);
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();

            if (urlString.startsWith("https")) {
            }
			
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			
			wr.write(params);
			wr.flush();
	
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = rd.readLine()) != null) 
			{
			    sb.append(line);
			}
			wr.close();
			rd.close();
		} 
		catch (Exception e)
		{
			// a failed call yields an empty response, never a partial one
			OnTimePlugin.getDefault().logError(e.toString(), e);
			sb.setLength(0);
		}
		if (DebugSettings.getLogServiceCallResponses())
		{
			appendToFile(maskPassword(params) + "\n" + sb.toString(), "RESPONSE_LOG.txt");
		}
		return sb.toString();			
	}
	
	private static String checkUrlString(String urlString) {
		String iPhoneHandler = "iphone/iphonehandler.ashx";
		if (!urlString.endsWith(iPhoneHandler)) {
			if (!urlString.endsWith("/")) {
				urlString += "/";
			}
			urlString += iPhoneHandler; 
		}
		return urlString;
	}
}
