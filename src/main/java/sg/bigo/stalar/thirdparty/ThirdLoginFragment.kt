package sg.bigo.stalar.thirdparty

import androidx.fragment.app.Fragment

/**
 * Headless fragment that the third-party logins run through; it shows no view.
 */
class ThirdLoginFragment : Fragment()
