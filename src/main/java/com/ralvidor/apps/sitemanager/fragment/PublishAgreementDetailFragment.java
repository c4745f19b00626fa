/*
 * Shows a fixed publishing agreement as plain text in one TextView on a fragment screen.
 * newInstance builds the fragment with an empty argument bundle, and onCreateView inflates the
 * layout, finds the text view and fills it with the hard-coded agreement string. onActionBack pops
 * the fragment back stack before passing control to the base class's back handling. The text view
 * field is set only during view creation, so it stays null until onCreateView has run.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;

public class PublishAgreementDetailFragment extends BaseFragment {
    /**
     * Reassigned every time onCreateView runs, so it always refers to the view of the current
     * layout rather than one from an earlier view lifecycle.
     */
    TextView tvAgreementContent;
    /**
     * The whole agreement is one literal whose clauses and list items are separated by newline
     * characters, so the TextView shows each numbered entry on its own line with no extra markup
     * or formatting.
     */
    String content = "云帆微网（以下简称本站）的所有权和运营权归明远数码集团所有。\n" +
            "1 总则\n" +
            "1.1 用户在发布站点之前，应当仔细阅读本协议，并同意遵守本协议后方可发布站点。一旦发布站点成功，则用户与本站之间自动形成协议关系，用户应当受本协议的约束。\n" +
            "1.2 本协议可由本站随时更新，用户应当及时关注并同意。本站不承担通知义务。本站的通知、公告、声明或其它类似内容是本协议的一部分。\n" +
            "2 使用准则\n" +
            "2.1 遵守中华人民共和国相关法律法规，包括但不限于《中华人民共和国计算机信息系统安全保护条例》、《计算机软件保护条例》、《最高人民法院关于审理涉及计算机网络著作权纠纷案件适用法律若干问题的解释(法释[2004]1号)》、《全国人大常委会关于维护互联网安全的决定》、《互联网电子公告服务管理规定》、《互联网新闻信息服务管理规定》、《互联网著作权行政保护办法》和《信息网络传播权保护条例》等有关计算机互联网规定和知识产权的法律和法规、实施办法。\n" +
            "2.2 用户对其自行发表、上传或传送的内容负全部责任。用户不得在使用本站服务发布、转载、传送含有下列内容之一的信息，否则本站有权自行处理并不通知用户：\n" +
            "(1)违反宪法确定的基本原则的；\n" +
            "(2)危害国家安全，泄漏国家机密，颠覆国家政权，破坏国家统一的；\n" +
            "(3)损害国家荣誉和利益的；\n" +
            "(4)煽动民族仇恨、民族歧视，破坏民族团结的；\n" +
            "(5)破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
            "(6)散布谣言，扰乱社会秩序，破坏社会稳定的；\n" +
            "(7)散布淫秽、色情、赌博、暴力、恐怖或者教唆犯罪的；\n" +
            "(8)侮辱或者诽谤他人，侵害他人合法权益的；\n" +
            "(9)含有法律、法规和政策禁止的其他内容的信息。\n" +
            "2.3 用户理解并同意，本站一直致力于为用户提供文明健康、规范有序的网络环境，用户不得利用本站制作、传播如下干扰本站正常运营，以及侵犯其他用户或第三方合法权益的内容：\n" +
            "(1)含有任何性或性暗示的；\n" +
            "(2)骚扰、垃圾广告或信息的；\n" +
            "(3)涉及他人隐私、个人信息或资料的；\n" +
            "(4)侵害他人名誉权、肖像权、知识产权、商业秘密等合法权利的；\n" +
            "(5)含有其他干扰本站正常运营和侵犯其他用户或第三方合法权益内容的信息。\n" +
            "2.4 本站不对用户在本服务中相关数据的删除或存储失败负责。\n" +
            "2.5 本站有权根据实际情况自行决定用户在本服务中数据的最长储存期限，并在服务器上为其分配数据最大存储空间等。用户可根据自己的需要自行备份本服务中的相关数据。\n" +
            "2.6 如果用户停止使用本服务或服务被终止或取消，本站可以从服务器上永久地删除该用户的数据。服务停止、终止或取消后，本站没有义务向用户返还任何数据。\n" +
            "3 知识产权\n" +
            "3.1 用户承诺使用本站发布的所有信息(即属于《中华人民共和国著作权法》规定的作品，包括但不限于文字、图片、音乐、电影、表演和录音录像制品和电脑程序等)均享有完整的知识产权，或者已经得到相关权利人的合法授权；如用户违反本条规定造成本站被第三人索赔的，该用户应全额补偿本站一切费用(包括但不限于各种赔偿费、诉讼代理费及为此支出的其它合理费用)；\n" +
            "3.2 当第三方认为使用本站发布的信息侵犯其权利，并根据《信息网络传播权保护条例》或者相关法律规定向本站发送权利通知书时，本站可以自行判断决定删除涉嫌侵权信息，除非用户提交书面证据材料排除侵权的可能性，本站将不会自动恢复上述删除的信息。\n" +
            "3.3 如用户在使用网络服务时违反上述任何规定，本站有权要求用户改正或直接采取一切必要的措施(包括但不限于删除用户发布的内容、暂停或终止用户使用本站服务的权利)以减轻用户不当行为而造成的影响。\n" +
            "4 隐私保护\n" +
            "4.1 本站不对外公开或向第三方提供单个用户的注册资料及用户在使用网络服务时存储在本站的非公开内容，但下列情况除外：\n" +
            "(1)事先获得用户的明确授权；\n" +
            "(2)根据有关的法律法规要求；\n" +
            "(3)按照相关政府主管部门的要求；\n" +
            "(4)为维护社会公众的利益。\n" +
            "4.2 本站可能会与第三方合作向用户提供相关的网络服务，在此情况下，如该第三方同意承担与本站同等的保护用户隐私的责任，则本站有权将用户的注册资料等提供给该第三方。\n" +
            "4.3 在不透露单个用户隐私资料的前提下，本站有权对整个用户数据库进行分析并对用户数据库进行商业上的利用。\n" +
            "5 版权声明\n" +
            "5.1 本站在服务中提供的文字、图片、音频、视频等版权均归明远数码集团享有，未经本站许可，不得任意复制或转载。\n" +
            "5.2 本站特有的标识、版面设计、编排方式等版权均属明远数码集团享有，未经本站许可，不得任意复制或转载。\n" +
            "5.3 上述及其他任何本站依法拥有的知识产权均受到法律保护，未经明远数码集团书面许可，不得以任何形式进行使用或创造相关衍生作品。\n" +
            "5.4 本站所建站点的所有内容仅代表作者自己的立场和观点，与本站无关，由作者本人承担一切法律责任。\n" +
            "6 责任声明\n" +
            "6.1 用户明确同意其使用本站网络服务所存在的风险及一切后果将完全由用户本人承担，本站对此不承担任何责任。\n" +
            "6.2 本站无法保证网络服务一定能满足用户的要求，也不保证网络服务的及时性、安全性、准确性。\n" +
            "6.3 对于因不可抗力或本站不能控制的原因造成的网络服务中断或其它缺陷，本站不承担任何责任，但将尽力减少因此而给用户造成的损失和影响。\n" +
            "6.4 对于本站向用户提供的下列产品或者服务的质量缺陷本身及其引发的任何损失，本站无需承担任何责任。\n" +
            "6.5 本站有权于任何时间暂时或永久修改或终止本服务(或其任何部分)，而无论其通知与否，本站对用户和任何第三人均无需承担任何责任。\n" +
            "6.6 用户理解并同意，本站仅为用户提供信息分享、传播及获取的平台，用户必须为自己生成站点下的一切行为负责，包括用户所发表内容的真实性、合法性、准确性、有效性，以及承担因平台使用行为产生的结果。本站无法且不会对因用户行为而导致的损失或损害承担责任。\n" +
            "7 附则\n" +
            "7.1 本协议的订立、执行和解释及争议的解决均应适用中华人民共和国法律。\n" +
            "7.2 如本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，本协议的其余条款仍应有效并且有约束力。\n" +
            "7.3 本协议解释权及修订权归本站所有。";


    /**
     * Attaches an empty Bundle so that getArguments() returns a non-null object, even though this
     * fragment reads no arguments from it.
     */
    public static PublishAgreementDetailFragment newInstance() {
        PublishAgreementDetailFragment fragment = new PublishAgreementDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Adds no behavior of its own beyond the base class's handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout attributes on the XML root are not resolved against the
        // container and the view is not attached here. The fragment manager attaches the returned
        // view instead.
        View root = inflater.inflate(R.layout.fragment_agreement_detail, null);

        // If the layout lacks this id, findViewById returns null and the setText call on the next
        // line throws a NullPointerException.
        tvAgreementContent = (TextView) root.findViewById(R.id.tv_agreement_content);
        tvAgreementContent.setText(content);

        return root;
    }

    @Override
    public void onActionBack() {
        // popBackStack only queues the pop, so the base handler below runs before the transaction
        // is actually carried out.
        getFragmentManager().popBackStack();

        super.onActionBack();
    }
}
