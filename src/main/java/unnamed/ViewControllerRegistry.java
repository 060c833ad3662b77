/*
 * Lazily built registry of view models, loaded from the raw viewcontrollerinfo XML on the first
 * getInstance call. Each viewcontroller element that has a className becomes a DxlViewModel keyed
 * by the lower-cased name. Its cache bean name is the cacheBean attribute, or an empty string when
 * that attribute is absent. getViewModel lower-cases its argument too, so lookups ignore case and
 * return null for unknown names.
 */
package unnamed;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.DxlViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ViewController 类注册
 * 
 */
public class ViewControllerRegistry {
	private static ViewControllerRegistry instance = null;

	private HashMap<String, DxlViewModel> viewModels;

	/**
	 * The stream is closed in finally; parse errors are already caught and printed inside
	 * parseViewControllers, which leaves the map empty or partly filled.
	 */
	private ViewControllerRegistry() {
		InputStream vcInfoStream = BaseApplication.getInstance2()
				.getResources().openRawResource(R.raw.viewcontrollerinfo);
		try {
			parseViewControllers(vcInfoStream);
		} finally {
			try {
				vcInfoStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static ViewControllerRegistry getInstance() {
		if (instance == null) {
			instance = new ViewControllerRegistry();
		}
		return instance;
	}

	public DxlViewModel getViewModel(String simpleClassName) {
		String lowerCaseClassName = simpleClassName.toLowerCase();
		return viewModels.get(lowerCaseClassName);
	}

	public void parseViewControllers(InputStream xmlInputStream) {
		// A fresh map is built on each call, so a second parse discards all earlier entries.
		viewModels = new HashMap<String, DxlViewModel>();

		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document document = builder.parse(xmlInputStream);
			Element rootEle = document.getDocumentElement();
			NodeList vcEles = rootEle.getElementsByTagName("viewcontroller");
			for (int i = 0; i < vcEles.getLength(); i++) {
				Node vcEle = vcEles.item(i);
				NamedNodeMap nodeMap = vcEle.getAttributes();

				Node classNameAttr = nodeMap.getNamedItem("className");
				if (classNameAttr != null) {
					String className = classNameAttr.getNodeValue();
					DxlViewModel viewModel = new DxlViewModel(className);
					String lowerCaseClassName = className.toLowerCase();
					// Names that differ only in case share a key, and the later element wins.
					viewModels.put(lowerCaseClassName, viewModel);

					Node cacheBeanAttr = nodeMap.getNamedItem("cacheBean");
					if (cacheBeanAttr != null) {
						String cacheBeanName = cacheBeanAttr.getNodeValue();
						viewModel.setCacheBeanName(cacheBeanName);
					} else {
						viewModel.setCacheBeanName("");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
