/*
 * Declares an empty public class in the search engine package, with no members.
 */
package com.welrotor.diamondcoming.isavemoney.searchengine;

public class IsmSearcher {
}
