// Script of the generic screens (Teeda stand-in): fills the _csrf field of each form from
// /Indicator/generateCsrfToken and runs the ajax forms, showing the text that comes back.
document.addEventListener("DOMContentLoaded", function () {
	var base = document.querySelector("script[src$='/teeda/indicator.js']").getAttribute("src").replace("/teeda/indicator.js", "");
	fetch(base + "/generateCsrfToken", { credentials: "same-origin" }).then(function (r) { return r.json(); }).then(function (t) {
		document.querySelectorAll("input[name=_csrf]").forEach(function (input) { input.value = t.csrfToken; });
		document.querySelectorAll("form[enctype='multipart/form-data']").forEach(function (form) {
			form.setAttribute("action", form.getAttribute("action").split("?")[0] + "?_csrf=" + encodeURIComponent(t.csrfToken));
		});
	});
	document.querySelectorAll("form.ajax").forEach(function (form) {
		form.addEventListener("submit", function (e) {
			e.preventDefault();
			fetch(form.getAttribute("action"), { method: "POST", body: new URLSearchParams(new FormData(form)), credentials: "same-origin" })
				.then(function (r) { return r.text(); })
				.then(function (text) { form.querySelector("pre.result").textContent = text; });
		});
	});
});
