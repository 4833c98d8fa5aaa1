/*
 * Shows a fixed privacy policy on a full-screen page whose layout extends under a translucent
 * status bar. onCreate inflates the layout and styles the status bar, then calls initViews.
 * initViews looks up the views, pads the root by the status-bar height, makes the back button
 * close the page and makes the link text open the push-protocol screen, and finally calls setTxt.
 * setTxt fills three text views from string literals, so the whole policy text is compiled into
 * this class rather than read from resources.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * Plain platform Activity; the user leaves it through ib_back in the layout or the system back
 * key.
 */
public class PrivacyTxtActivity extends Activity {
    /**
     * Root container; its top padding is set at runtime to the status-bar height.
     */
    private ConstraintLayout cl_root;
    private ImageButton ib_back;
    /**
     * The policy is split across these three views. tv_content holds the opening, data-collection
     * and permission sections, navigatorTV holds only the clickable agreement title, and
     * placeholderTV holds the storage, sharing and account-deletion sections.
     */
    private TextView tv_content, navigatorTV,placeholderTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews runs, because findViewById returns null
        // until then and the later setPadding and setText calls would throw.
        setContentView(R.layout.activity_privacy_txt);
        // translucent lets the window draw behind the status bar, which is why initViews adds top
        // padding. Light mode switches the status-bar icons to dark so they stay visible over a
        // light page.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    /**
     * Runs once from onCreate. It binds the views, attaches the two click listeners and then loads
     * the text.
     */
    private void initViews() {
        cl_root = findViewById(R.id.cl_root);
        ib_back = findViewById(R.id.ib_back);
        // keep the content below the status bar
        cl_root.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);

        // finish() returns to whichever activity started this one, the same result as the system
        // back key.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = findViewById(R.id.tv_content);
        navigatorTV = findViewById(R.id.navigatorTV);
        placeholderTV = findViewById(R.id.placeholderTV);

        // The link opens the protocol screen on top of this one. This activity stays on the back
        // stack, so backing out of that screen returns here.
        navigatorTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PrivacyTxtActivity.this, JPushProtocolActivity.class);
                startActivity(intent);
            }
        });

        // This call must stay after the three findViewById calls above, because setTxt writes into
        // those fields.
        setTxt();
    }

    /**
     * Builds each of the three blocks in its own StringBuilder and hands each result to a single
     * view. The first block ends with a sentence that sends the reader to the agreement link, so
     * the views only read as one continuous policy when they are shown in order.
     */
    private void setTxt() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Introduction and table of contents, kept in the same builder as the next append so that
        // both end up in tv_content.
        sb.append("欢迎您访问我们的产品。示例平台（包括App等产品提供的服务，以下简称“产品和服务”）是由 示例公司（以下简称“我们”）开发并运营的。确保用户的数据安全和隐私保护是我们的首要任务，本隐私政策载明了您访问和使用我们的产品和服务时所收集的数据及其处理方式。\n" +
                "\n" +
                "请您在继续使用我们的产品前务必认真仔细阅读并确认充分理解本隐私政策全部规则和要点，一旦您选择使用，即视为您同意本隐私政策的全部内容，同意我们按其收集和使用您的相关信息。如您在在阅读过程中，对本政策有任何疑问，可联系我们的客服咨询，请通过 privacy@service.example 或产品中的反馈方式与我们取得联系。如您不同意相关协议或其中的任何条款的，您应停止使用我们的产品和服务。\n" +
                "\n" +
                "本隐私政策帮助您了解以下内容：\n" +
                "\n" +
                "一、我们如何收集和使用您的个人信息；\n" +
                "\n" +
                "二、我们如何存储和保护您的个人信息；\n" +
                "\n" +
                "三、我们如何共享、转让、公开披露您的个人信息；\n" +
                "\n");
        // Collection of personal data and the explanation of each app permission. It ends by
        // pointing to the agreement link, which is why the text breaks off here and continues in
        // another view.
        sb.append("一、我们如何收集和使用您的个人信息\n" +
                "\n" +
                "个人信息是指以电子或者其他方式记录的能够单独或者与其他信息，结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。我们根据《中华人民共和国网络安全法》和《信息安全技术个人信息安全规范》（GB/T 35273-2017）以及其它相关法律法规的要求，并严格遵循正当、合法、必要的原则，出于您使用我们提供的服务和/或产品等过程中而收集和使用您的个人信息，包括但不限于电话号码等。\n" +
                "\n" +
                "为接受我们全面的产品服务，您应首先使用您的手机号注册一个用户账号，我们将通过它记录相关的数据。您所提供的所有信息均来自于您本人在注册、实名认证时提供的数据。为说明我们会如何收集、使用您的个人信息，我们将通过用以下要点向您阐述相关事宜：\n" +
                "\n" +
                "1、我将逐一说明我们收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息的类别、使用理由及收集方式。\n" +
                "\n" +
                "2、当您使用一些功能时，我们会在获得您的同意后，收集您的一些敏感信息。除非按照按照相关法律法规必须收集，拒绝提供这些信息仅会使您无法使用相关特定功能，但不影响您正常使用我们的其他功能。\n" +
                "\n" +
                "3、为了在本政策协议下收集您的信息，或者向您提供服务、优化我们的服务以及保障您的账号安全，我们将需要向您索取相关的权限；其中敏感权限例如精确地理位置、摄像头、麦克风、相册等均不会默认开启，只有在您明确同意后才会向我们授权。\n" +
                "\n" +
                "需要特别说明的是，获得敏感权限是我们收集特定信息的必要而非充分条件。我们获得具体某一项敏感权限并不代表我们必然会收集您的相关信息；即使我们已经获得敏感权限，也仅在必要时、根据本政策协议来收集您的相关信息。\n" +
                "\n" +
                "下面我们将阐述我们会按照如下方式收集您在使用我们提供的服务时主动提供或因为使用服务而产生的信息，用以向您提供服务、优化我们的服务以及保障您的账号安全：\n" +
                "\n" +
                "1、当您注册我们的账号时，我们会收集您的手机号码、头像，收集这些信息是为了帮您完成账号注册，保护您的账号安全。手机号码属于敏感信息，收集此类信息是为了满足相关法律法规的网络实名制要求。若您不提供这类信息，您可能无法正常使用我们的服务。\n" +
                "\n" +
                "2、当您在获得我们的服务商授权时，我们会收集您提供的身份证号码、姓名，收集这些信息是为了验证授权对象的有效性，确认账号收益的归属权。身份证号码、姓名属于敏感信息，收集此类信息时为了满足相关法律法规的电子支付终端服务商授权要求。若您不提供这类信息，您可能无法正常使用我们提供更多的服务，但不影响您使用我们的其他功能。\n" +
                "\n" +
                "3、当您在绑定结算信息时，我们会收集您提供的银行卡号码，收集这些信息是为了确定您账户收益资金的去向。银行卡号码属于敏感信息，收集此类信息时为了在您提现时能够为您出款。若您不提供这类信息，您可能无法正常使用我们提现服务，但不影响您使用我们的其他功能。\n" +
                "\n" +
                "4、在您修改头像时，我们会收集您上传的头像图片，收集这些信息仅为了实现修改头像功能。\n" +
                "\n" +
                "5、在您查看平台产品政策时，我们会在获得您的同意后收集您的位置信息，收集这些信息是为了筛选您所在地区能够落地的产品。若您不提供这类信息，不影响您使用我们的服务。\n" +
                "\n" +
                "6、当您使用我们的服务时，为保障您正常使用我们的服务，维护我们的服务政策允许，改进及优化我们的服务体验及保障你的账号安全，我们会收集您的设备型号、操作系统、设备标识符（IMEI、IDFA、Android ID、MAC、OAID等相关信息）、登录IP地址、软件版本号，此类信息是为了提供服务必须收集的基础信息。\n" +
                "\n" +
                "7、为了让您获得及时的消息推送，我们采用了极光SDK向您推送消息，过程中获取了您的设备信息：设备标识符（IMEI、IDFA、Android ID、MAC、OAID等相关信息）、应用信息（应用崩溃信息、通知开关状态、软件列表等相关信息）、设备参数及系统信息（设备类型、设备型号、操作系统及硬件相关信息），单独的某一设备信息是无法识别特定自然人身份的信息。如果我们将这类非个人信息与其他信息结合识别特定自然人身份，或将其与个人信息结合使用，则在结合使用期间，这类非个人信息将被视为个人信息，除非取得您的授权或法律法规另有规定外，我们会将这类信息做匿名化、去标识化处理。对于您的设备信息，我们仅用于消息推送，不做其他用途。\n" +
                "\n" +
                "二、有关app内权限申明与解释\n" +
                "\n" +
                "1、相机/摄像头权限：在注册账号界面点击扫描按钮，在个人资料界面点击头像更换头像，在绑定银行卡界面点击扫描银行卡，在实名认证时点击扫描身份证。请您知晓，即使您已同意开启相机/摄像头权限，我们也仅会在您主动拍摄、录制、扫码等使用相机/摄像头时获取信息。\n" +
                "\n" +
                "2、读取本地存储/相册（图片库/视频库）权限：您可在开启相册权限后使用该功能上传您的照片/图片，以实现更换头像。\n" +
                "\n" +
                "3、读取软件列表权限：这是安卓系统自带的权限用于app间的快速切换，如果你不需要此项优化可直接关闭该项权限，关闭后不会影响到app的正常使用。\n" +
                "\n" +
                "4、写入本地存储权限：用于您在app内保存图片到本地，在分享图片时会先存储到本地再分享。\n" +
                "\n" +
                "5、获取定位权限(网络定位、GPS定位等)：用于机具申领界面, 根据定位筛选出该地区可申领的机具, 关闭后可自行手动选择定位。\n" +
                "\n" +
                "6、拨打电话权限：app内点击拨打客服热线或点击联系团队内下属, 跳转系统拨号界面。\n" +
                "\n" +
                "7、当您使用本APP的消息推送通知功能时，为了通知消息内容能准时的推送给您，我们需要使用自启动服务以便通知消息能够正常推送，如您想关掉自启动功能，可能会导致通知消息无法正常推送。您可以在设置-应用-自启动管理中关闭自启动功能。\n" +
                "\n" +
                "8、极光推送SDK内包含的权限以及解释说明请点击点击下面推送协议查阅：");
        // All of the first block goes to tv_content in one setText call.
        tv_content.setText(sb.toString());

        // A fresh builder is needed here. Appending to the old one would repeat the whole first
        // block inside the link view.
        sb = new StringBuilder();
        sb.append("");
        sb.append("《极光推送SDK隐私协议》");
        // Only the agreement title goes in this view, so that the clickable area covers just the
        // title and not the policy text around it.
        navigatorTV.setText(sb.toString());

        sb = new StringBuilder();
        sb.append("");
        // The leading newline puts a blank line between the link title and the next section
        // heading.
        sb.append("\n" +
                "二、我们如何存储和保护您的个人信息\n" +
                "\n" +
                "作为一般规则，我们仅在实现信息收集目的所需的时间内保留您的个人信息。 我们会在对于管理与您之间的关系严格必要的时间内保留您的个人信息 （例如，当您开立帐户，从我们的产品获取服务时）。 出于遵守法律义务或为证明某项权利或合同满足适用的诉讼时效要求的目的， 我们可能需要在上述期限到期后保留您存档的个人信息，并且无法按您的要求删除。当您的个人信息对于我们的法定义务或法定时效对应的目的或档案不再必要时， 我们确保将其完全删除或匿名化。\n" +
                "\n" +
                "我们使用符合业界标准的安全防护措施保护您提供的个人信息，并加密其中的关键数据，防止其遭到未经授权访问、公开披露、使用、修改、损坏或丢失。我们会采取一切合理可行的措施，保护您的个人信息。我们会使用加密技术确保数据的保密性；我们会使用受信赖的保护机制防止数据遭到恶意攻击。\n" +
                "\n" +
                "值得一提的是，为了加强对隐私数据的保护，我们在收集时就已对其进行了脱敏处理，即使在我们自己的数据库中，也不会储存具有关联性的、明文的隐私数据。\n" +
                "\n");
        sb.append("三、我们如何共享、转让、公开披露您的个人信息\n" +
                "在管理我们的日常业务活动所需要时，为追求合法利益以更好地服务客户，我们将合规且恰当的使用您的个人信息。出于对业务和各个方面的综合考虑，我们仅自身使用这些数据，不与任何第三方分享。\n" +
                "\n" +
                "我们可能会根据法律法规规定，或按政府主管部门的强制性要求，对外共享您的个人信息。在符合法律法规的前提下，当我们收到上述披露信息的请求时，我们会要求必须出具与之相应的法律文件，如传票或调查函。我们坚信，对于要求我们提供的信息，应该在法律允许的范围内尽可能保持透明。\n" +
                "\n" +
                "在以下情形中，共享、转让、公开披露您的个人信息无需事先征得您的授权同意：\n" +
                "\n" +
                "1、与国家安全、国防安全直接相关的；\n" +
                "\n" +
                "2、与犯罪侦查、起诉、审判和判决执行等直接相关的；\n" +
                "\n" +
                "3、出于维护您或其他个人的生命、财产等重大合法权益但又很难得到本人同意的；\n" +
                "\n" +
                "4、您自行向社会公众公开的个人信息；\n" +
                "\n" +
                "5、从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道。\n" +
                "\n" +
                "6、根据个人信息主体要求签订和履行合同所必需的；\n" +
                "\n" +
                "7、用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；\n" +
                "\n" +
                "8、法律法规规定的其他情形。\n" +
                "\n" +
                "四、注销账号服务\n" +
                "\n" +
                "1、注销账号后不可恢复，请谨慎处理！\n" +
                "\n" +
                "2、账号注销后无法登录，无法找回；\n" +
                "\n" +
                "3、账号注销后，您在APP内的身份信息、账号信息、账号等级权益将会被清空且无法恢复，您在APP内的交易记录将会被清空；\n" +
                "\n" +
                "4、确保账号近期不存在交易：您的账户无未完成订单、无已完成但是未激活的订单，无在手机具等；\n" +
                "\n" +
                "5、确保账号不存在进行中的违规记录：您的账号不存在正在进行中的违规处罚或限权记录；\n" +
                "\n" +
                "6、确保账号相关财产权益已结清：您的账号不存在冻结中的APP收益、账号在APP内产生的任何财产余额或欠费（如机具超时限未激活扣款）等；\n" +
                "\n" +
                "*注意事项*\n" +
                "\n" +
                "APP账号注销：请确保所有交易已完结且无纠纷，账号注销后因历史原因可能产生的退换机具、机具后续收益、维权相关的资金退回等权益将视作主动放弃。\n" +
                "\n" +
                "*注销流程*\n" +
                "\n" +
                "打开app后点击“我的”界面，在我的界面中找到“设置”，点击进入设置界面，在设置界面中找到“注销账号”，点击进入注销账号界面，阅读完注销提示，并确定账号无以上不可注销条件后，点击“联系客服注销账号”跳转至微信客服，向客服说明需要注销账号并留下需要注销的账户（手机号），待客服核实账号无误后账号自动注销。");
        // Last block: storage and protection, sharing and disclosure, then the account-deletion
        // conditions and steps.
        placeholderTV.setText(sb.toString());
    }
}
