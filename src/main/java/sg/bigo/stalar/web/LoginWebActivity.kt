package sg.bigo.stalar.web

/**
 * The store's sign-in page: a web page that closes once sign-in has ended (WebViewActivity2 tells
 * it apart by this type).
 */
class LoginWebActivity : WebViewActivity2()
