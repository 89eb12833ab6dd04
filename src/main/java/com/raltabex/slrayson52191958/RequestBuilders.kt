package com.raltabex.slrayson52191958

/** Builds a router request for a fragment. */
class FragmentRequestBuilder

/** Builds a router request for a URI. */
class UriRequestBuilder

/** Builds a router request for a page. */
class PageRequestBuilder
