/*
 * Checks the VAST tag classes, using VastTag.parse for whole documents and single-tag constructors
 * over openDocument for leaf tags. It covers which content an Ad gets and how the VideoConfig
 * extension reads valid, malformed and out-of-range values. It also covers StaticResource's image
 * type check.
 */
package com.ralrero.iab.vast.tags;

import static android.widget.RelativeLayout.*;
import static com.ralrero.iab.vast.tags.VastElement.openDocument;
import static org.junit.Assert.*;

import android.util.Pair;
import com.ralrero.iab.utils.Assets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

// VAST tags.
@RunWith(RobolectricTestRunner.class)
public class VastTagTest {

    @Test
    public void document() throws Exception {
        // Ad 1 holds an InLine, Ad 2 a Wrapper plus an unknown X, Ad 3 both an empty InLine and a
        // Wrapper, and Ad 4 neither. The root Error and the newline between ads do not count as
        // ads.
        List<AdTag> ads = VastTag.parse("<VAST version='3.0'><Error>e</Error><Ad id='1'><InLine><AdSystem>s</AdSystem>"
                + "</InLine></Ad>\n<Ad id='2'><Wrapper><VASTAdTagURI>u</VASTAdTagURI></Wrapper><X/></Ad>"
                + "<Ad id='3'><InLine/><Wrapper/></Ad><Ad id='4'><Creatives/></Ad></VAST>").getAdTags();
        assertEquals(4, ads.size());
        assertEquals("4", ads.get(3).getAttributeValue("id"));
        assertTrue(ads.get(0).getAdContent() instanceof InLineAd);
        assertTrue(ads.get(1).getAdContent() instanceof WrapperAd);
        assertTrue(ads.get(2).getAdContent() instanceof WrapperAd);
        assertNull(ads.get(3).getAdContent());
        // A root other than VAST is rejected with XmlPullParserException.
        assertThrows(XmlPullParserException.class, () -> VastTag.parse("<VMAP><Ad><InLine/></Ad></VMAP>"));
    }

    @Test
    public void videoConfig() throws Exception {
        String c = "<Companion width='%s' height='%s'><HTMLResource/><StaticResource creativeType='%s'>u"
                + "</StaticResource></Companion>";
        // The first Extension has type Other, so its CtaText is ignored and only the VideoConfig
        // one is read.
        VideoConfigTag v = ((InLineAd) VastTag.parse("<VAST><Ad><InLine><Extensions>"
                + "<Extension type='Other'><CtaText>no</CtaText></Extension><Extension type='VideoConfig'>"
                + "<CtaText> Go </CtaText><ShowCta>false</ShowCta><ShowMute>0</ShowMute><ShowProgress>x</ShowProgress>"
                + "<ShowCompanion>FALSE</ShowCompanion><VideoClickable>TRUE</VideoClickable><Foo><Bar/></Foo>"
                + "<CompanionCloseTime>00:01:05.5</CompanionCloseTime><CompanionCloseTime>-3</CompanionCloseTime>"
                + "<CompanionCloseTime>soon</CompanionCloseTime><CtaXPosition>LEFT</CtaXPosition>"
                + "<CtaYPosition>Top</CtaYPosition><CloseXPosition>Center</CloseXPosition>"
                + "<CloseYPosition>middle</CloseYPosition><MuteXPosition>up</MuteXPosition>"
                + "<MuteYPosition>bottom</MuteYPosition><AssetsColor>nope</AssetsColor>"
                + "<AssetsBackgroundColor>#80FF0000</AssetsBackgroundColor>"
                + String.format(c, 480, 50, "image/JPG") + String.format(c, 319, 50, "image/png")
                + String.format(c, 320, 49, "image/gif") + String.format(c, 640, 480, "image/svg+xml")
                + "</Extension></Extensions></InLine></Ad></VAST>").getAdTags().get(0).getAdContent()).getVideoConfig();
        assertEquals("VideoConfig", v.getAttributeValue("type"));
        // Surrounding spaces are trimmed from the CtaText.
        assertEquals("Go", v.getCtaText());
        // false, 0, x and FALSE all read as false, while TRUE below reads as true.
        assertFalse(v.isShowCta() || v.isShowMute() || v.isShowProgress() || v.isShowCompanion());
        assertTrue(v.isVideoClickable());
        // 65 comes from 00:01:05.5, one minute plus 5.5 s with the fraction dropped; the later -3
        // and soon entries leave it unchanged.
        assertEquals(65, v.getCompanionCloseTime());
        assertEquals(Pair.create(ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP), v.getCtaPosition());
        // Center maps to CENTER_HORIZONTAL and the unrecognised middle gives ALIGN_PARENT_TOP; for
        // the mute button, the unrecognised up gives ALIGN_PARENT_LEFT.
        assertEquals(Pair.create(CENTER_HORIZONTAL, ALIGN_PARENT_TOP), v.getClosePosition());
        assertEquals(Pair.create(ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM), v.getMutePosition());
        // nope is not a colour, so the default Assets.mainAssetsColor stays; #80FF0000 is read as
        // ARGB with alpha 0x80.
        assertEquals(Assets.mainAssetsColor, v.getAssetsColor());
        assertEquals(0x80FF0000, v.getAssetsBackgroundColor());
        // The 480x50 JPG companion is returned; the other three are 319 wide, 49 high or SVG.
        assertEquals("480", v.getCompanionTag().getAttributeValue("width"));
    }

    // StaticResource's image check; Tracking's event, Version's version; required ones
    @Test
    public void leafRules() throws Exception {
        // Matching ignores case, as image/PNG passes, and image/jpg is accepted beside image/jpeg.
        String[] yes = {"image/gif", "image/jpeg", "image/jpg", "image/bmp", "image/PNG"};
        // Rejected: SVG, a non-image top type, an extra suffix and an empty type.
        String[] no = {"image/svg+xml", "text/png", "image/png2", ""};
        for (String t : yes) assertTrue(t, res(t).isStaticImage());
        for (String t : no) assertFalse(t, res(t).isStaticImage());
        // Without a creativeType attribute, the resource is not a static image.
        assertFalse(new StaticResourceTag(openDocument("<StaticResource/>")).isStaticImage());
        VersionTag ver = new VersionTag(openDocument("<Version version='4.1'/>"));
        TrackingTag tr = new TrackingTag(openDocument("<Tracking event='start'>u</Tracking>"));
        assertEquals("4.1", ver.getAttributeValue("version"));
        assertEquals("start", tr.getAttributeValue("event"));
        // Version and StaticResource are required tags; Tracking is not.
        assertTrue(ver.isRequired() && res("x").isRequired());
        assertFalse(tr.isRequired());
    }

    static StaticResourceTag res(String type) throws Exception {
        return new StaticResourceTag(openDocument("<StaticResource creativeType='" + type + "'/>"));
    }
}
